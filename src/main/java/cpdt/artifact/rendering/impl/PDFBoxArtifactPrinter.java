package cpdt.artifact.rendering.impl;

import cpdt.artifact.model.PDFBoxArtifact;
import cpdt.artifact.print.PrintConfigException;
import cpdt.artifact.rendering.ArtifactRenderException;
import cpdt.artifact.rendering.ArtifactRenderer;
import cpdt.artifact.rendering.PDFBoxArtifactRenderer;
import cpdt.domain.print.DocumentType;

import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.List;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.xml.transform.Source;

import org.apache.pdfbox.pdmodel.PDDocument;

/**
 * Prints artifacts, and XML artifacts, with PDFBox on the installed printer (javax.print) that the
 * user set up for each artifact's document type.
 */
public class PDFBoxArtifactPrinter extends PDFBoxTemplateRenderer implements PDFBoxArtifactRenderer, ArtifactRenderer {

    /**
     * Prints each artifact on the printer set up for its document type. PrintConfigException when
     * the type, printer or paper is not set up, or the printer is not installed (its name then
     * travels with the exception).
     */
    @Override
    public void render(List<PDFBoxArtifact> artifacts) {
        for (PDFBoxArtifact artifact : artifacts) {
            DocumentType docType = documentType(artifact);
            String printerName = printConfigLookup.getPrinter(docType);
            PrintService printer = findPrinter(printerName);
            PDDocument document = fill(artifact, docType);
            try {
                PrinterJob job = PrinterJob.getPrinterJob();
                job.setPrintService(printer);
                job.setJobName(artifact.getArtifactType());
                document.silentPrint(job);
            } catch (PrinterException e) {
                throw new ArtifactRenderException("Printing on " + printerName + " failed", e);
            } finally {
                close(document);
            }
        }
    }

    @Override
    public void render(Source source) {
        render(toArtifacts(source));
    }

    private PrintService findPrinter(String printerName) {
        for (PrintService service : PrintServiceLookup.lookupPrintServices(null, null)) {
            if (printerName.equals(service.getName())) {
                return service;
            }
        }
        throw new PrintConfigException("Printer " + printerName + " is not installed", printerName);
    }
}
