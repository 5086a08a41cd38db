/*
 * Shared base of the preview and print renderers. documentType resolves an artifact's type, fill
 * loads the matching template and draws the artifact's values over its form fields, and
 * toArtifacts expands an XML artifact into artifacts for those two steps. Callers get the document
 * type before calling fill, which takes it; the returned document belongs to the caller, who
 * releases it with close. The lookup, both DAOs and the mapper are injected through the setters
 * and are needed before any call.
 */
package cpdt.artifact.rendering.impl;

import cpdt.artifact.model.PDFBoxArtifact;
import cpdt.artifact.print.PrintConfigException;
import cpdt.artifact.print.PrintConfigLookup;
import cpdt.artifact.rendering.ArtifactRenderException;
import cpdt.artifact.rendering.dao.PdfBoxTemplateDao;
import cpdt.artifact.rendering.dao.StylesheetDao;
import cpdt.domain.mapper.JavaXMLMapper;
import cpdt.domain.print.DocumentType;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.util.Collections;
import java.util.List;

import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.edit.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.w3c.dom.Document;

/**
 * Renders artifacts from PDF templates with PDFBox 1.8. An artifact's type names its document type
 * (server), the document type its printer and paper type (the user's print setup), and the two
 * name its template: "{documentType}_{paperType}", a PDF whose form fields mark where the
 * artifact's values go. Each value is drawn in its field's box (the field "barcode" as an
 * interleaved 2 of 5 barcode when it is all digits) and the form is dropped. An XML artifact names
 * its stylesheet by its root element; the stylesheet turns it into PDFBox artifacts (XML of a
 * list of them, or of one).
 */
public abstract class PDFBoxTemplateRenderer {

    /**
     * Only this field can become a barcode, and only when its value is all digits; any other value
     * is drawn as text.
     */
    private static final String BARCODE_FIELD = "barcode";
    /**
     * Upper bound in points; a low box or many lines shrink the text below it.
     */
    private static final float MAX_FONT_SIZE = 10f;
    /** Interleaved 2 of 5: the widths of the five elements of each digit (1 narrow, 0 wide). */
    private static final String[] ITF = {"11001", "01110", "10110", "00111", "11010", "01011", "10011", "11100", "01101", "10101"};

    /**
     * Package-private so the printer subclass can also ask it for the printer of a document type.
     */
    PrintConfigLookup printConfigLookup;
    private PdfBoxTemplateDao pdfBoxTemplateDao;
    private StylesheetDao stylesheetDao;
    private JavaXMLMapper javaXMLMapper;
    /**
     * One factory serves every call; each call makes its own Transformer from it.
     */
    private final TransformerFactory transformerFactory = TransformerFactory.newInstance();

    DocumentType documentType(PDFBoxArtifact artifact) {
        DocumentType docType = printConfigLookup.getDocumentType(artifact.getArtifactType());
        if (docType == null) {
            throw new PrintConfigException("No document type for artifact " + artifact.getArtifactType());
        }
        return docType;
    }

    PDDocument fill(PDFBoxArtifact artifact, DocumentType docType) {
        // The names come from the toString of the document type and paper type: type X on paper Y
        // loads template "X_Y".
        String templateName = docType + "_" + printConfigLookup.getPaperType(docType);
        PDDocument document = null;
        try {
            document = PDDocument.load(new ByteArrayInputStream(pdfBoxTemplateDao.getTemplate(templateName)));
            for (Object page : document.getDocumentCatalog().getAllPages()) {
                fillPage(document, (PDPage) page, artifact);
            }
            // With the form dropped and each page's widgets removed in fillPage, only the drawn
            // values remain, as plain page content.
            document.getDocumentCatalog().setAcroForm(null);
            return document;
        } catch (IOException e) {
            // The partly filled document is closed before the failure is wrapped, so the caller is
            // left with nothing to close.
            close(document);
            throw new ArtifactRenderException("Template " + templateName + " cannot be filled", e);
        }
    }

    private void fillPage(PDDocument document, PDPage page, PDFBoxArtifact artifact) throws IOException {
        // Append mode with compression: the template's own page content stays and the values are
        // drawn over it.
        PDPageContentStream content = new PDPageContentStream(document, page, true, true);
        try {
            for (PDAnnotation annotation : page.getAnnotations()) {
                String name = fieldName(annotation);
                // An artifact with no field map leaves every field empty.
                String value = artifact.getFields() == null ? null : artifact.getFields().get(name);
                if (value == null) {
                    continue;
                }
                PDRectangle box = annotation.getRectangle();
                // For example, "0012" becomes a barcode and "AB12" is drawn as text.
                if (BARCODE_FIELD.equals(name) && value.matches("\\d+")) {
                    drawBarcode(content, box, value);
                } else {
                    // Text starts at the box's top-left corner; the newline-joined lines of an
                    // address are drawn as separate lines.
                    drawText(content, box.getLowerLeftX(), box.getUpperRightY(), box.getHeight(), value.split("\n"));
                }
            }
        } finally {
            content.close();
        }
        // The widgets are removed so the form's own field appearances do not show over the drawn
        // values; the content stream is already closed at this point.
        page.setAnnotations(Collections.<PDAnnotation>emptyList());
    }

    private static String fieldName(PDAnnotation annotation) {
        COSDictionary field = annotation.getDictionary();
        String name = field.getString(COSName.T);
        // A widget belonging to a field with several widgets carries no name of its own, so the
        // name is taken from its parent field.
        if (name == null && field.getDictionaryObject(COSName.PARENT) instanceof COSDictionary) {
            name = ((COSDictionary) field.getDictionaryObject(COSName.PARENT)).getString(COSName.T);
        }
        return name;
    }

    /** The lines from the top of the box down, as large as fits up to 10 points. */
    private static void drawText(PDPageContentStream content, float x, float top, float height, String[] lines)
            throws IOException {
        // The size fills the box height with 1.2 line spacing, capped at 10: a 30-point box with 3
        // lines gives 30 / 3 / 1.2 ≈ 8.33, while 60 points with 2 lines gives 25, capped to 10.
        float size = Math.min(MAX_FONT_SIZE, height / lines.length / 1.2f);
        float y = top - size;
        for (String line : lines) {
            content.beginText();
            content.setFont(PDType1Font.HELVETICA, size);
            content.moveTextPositionByAmount(x + 1, y);
            content.drawString(line);
            content.endText();
            y -= size * 1.2f;
        }
    }

    /** Bars over the upper three quarters of the box, the digits below them. */
    private static void drawBarcode(PDPageContentStream content, PDRectangle box, String digits) throws IOException {
        // The code encodes digits in pairs, so an odd count gets a leading zero: "123" becomes
        // "0123", while the text below still shows "123".
        String code = digits.length() % 2 == 0 ? digits : "0" + digits;
        // The start pattern is four narrow elements: bar, space, bar, space.
        StringBuilder widths = new StringBuilder("1111");
        for (int i = 0; i < code.length(); i += 2) {
            // The first digit of each pair gives the bars and the second the spaces, interleaved
            // into 10 elements per pair.
            String bars = ITF[code.charAt(i) - '0'];
            String spaces = ITF[code.charAt(i + 1) - '0'];
            for (int j = 0; j < 5; j++) {
                widths.append(bars.charAt(j)).append(spaces.charAt(j));
            }
        }
        // The stop pattern is a wide bar, a narrow space and a narrow bar, so the pattern always
        // has an odd length and ends on a bar.
        widths.append("011");
        float wide = 2.5f;
        float units = 0;
        for (int i = 0; i < widths.length(); i++) {
            units += widths.charAt(i) == '1' ? 1 : wide;
        }
        // The narrow width is scaled so the pattern fills the box. For "0123": 4 start units + 2
        // pairs × 16 + 4.5 stop units = 40.5, since each digit has 3 narrow and 2 wide elements (8
        // units); an 81-point box gives a narrow width of 2.
        float narrow = box.getWidth() / units;
        float textHeight = box.getHeight() / 4;
        float x = box.getLowerLeftX();
        for (int i = 0; i < widths.length(); i++) {
            float width = (widths.charAt(i) == '1' ? 1 : wide) * narrow;
            // Even indexes are bars because the pattern starts with one; spaces are simply skipped
            // over.
            if (i % 2 == 0) {
                content.fillRect(x, box.getLowerLeftY() + textHeight, width, box.getHeight() - textHeight);
            }
            x += width;
        }
        // The digits fill the bottom quarter of the box, below the bars.
        drawText(content, box.getLowerLeftX(), box.getLowerLeftY() + textHeight, textHeight, new String[] {digits});
    }

    @SuppressWarnings("unchecked")
    List<PDFBoxArtifact> toArtifacts(Source source) {
        try {
            DOMResult dom = new DOMResult();
            // The identity transform parses the source once into a DOM. That tree gives the root
            // element's name and is then the stylesheet's input.
            transformerFactory.newTransformer().transform(source, dom);
            String stylesheetId = ((Document) dom.getNode()).getDocumentElement().getNodeName();
            Transformer transformer = transformerFactory.newTransformer(stylesheetDao.getTemplate(stylesheetId));
            StringWriter out = new StringWriter();
            transformer.transform(new DOMSource(dom.getNode()), new StreamResult(out));
            Object artifacts = javaXMLMapper.getObject(out.toString());
            // The mapper's result is either a list or a single artifact; an empty list is passed
            // on to the caller as it is.
            return artifacts instanceof List ? (List<PDFBoxArtifact>) artifacts
                    : Collections.singletonList((PDFBoxArtifact) artifacts);
        } catch (TransformerException e) {
            throw new ArtifactRenderException("The XML artifact cannot be transformed", e);
        }
    }

    /**
     * An IOException on close is swallowed, so this can run in catch and finally blocks without
     * hiding the failure already under way.
     */
    static void close(PDDocument document) {
        if (document != null) {
            try {
                document.close();
            } catch (IOException e) {
                // nothing left to do with it
            }
        }
    }

    public void setPrintConfigLookup(PrintConfigLookup printConfigLookup) {
        this.printConfigLookup = printConfigLookup;
    }

    public void setPdfBoxTemplateDao(PdfBoxTemplateDao pdfBoxTemplateDao) {
        this.pdfBoxTemplateDao = pdfBoxTemplateDao;
    }

    public void setStylesheetDao(StylesheetDao stylesheetDao) {
        this.stylesheetDao = stylesheetDao;
    }

    public void setJavaXMLMapper(JavaXMLMapper javaXMLMapper) {
        this.javaXMLMapper = javaXMLMapper;
    }
}
