package cpdt.artifact.rendering;

import cpdt.artifact.model.PDFBoxArtifact;

import java.io.IOException;

import javax.xml.transform.Source;

import org.apache.pdfbox.pdmodel.PDDocument;

/**
 * Renders an artifact into a PDF document without printing it (for previews).
 */
public interface ArtifactPdfRenderer {
    PDDocument render(PDFBoxArtifact artifact) throws IOException;

    PDDocument render(Source source) throws IOException;
}
