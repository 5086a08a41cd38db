/*
 * Mutable holder pairing a document type id with a paper type id and a printer name. The JDBC row
 * mapper fills it through the no-arg constructor and setters, and the save path reads it back
 * through the getters to build its SQL parameters.
 */
package cpdt.client.print;

import cpdt.domain.print.DocumentTypeId;
import cpdt.domain.print.PaperTypeId;

public class UserPrinterConfig {

    private DocumentTypeId documentTypeId;
    private PaperTypeId paperType;
    private String printer;

    public UserPrinterConfig(DocumentTypeId docId, PaperTypeId paper, String print ) {
        this.documentTypeId = docId;
        this.paperType = paper;
        this.printer = print;
    }

    /**
     * The row mapper needs this constructor: it creates an empty instance, then sets each field.
     */
    public UserPrinterConfig(){}

    public DocumentTypeId getDocumentTypeId() {
        return documentTypeId;
    }

    public void setDocumentTypeId(DocumentTypeId documentTypeId) {
        this.documentTypeId = documentTypeId;
    }

    public PaperTypeId getPaperType() {
        return paperType;
    }

    public void setPaperType(PaperTypeId paperType) {
        this.paperType = paperType;
    }

    public String getPrinter() {
        return printer;
    }

    public void setPrinter(String printer) {
        this.printer = printer;
    }


}
