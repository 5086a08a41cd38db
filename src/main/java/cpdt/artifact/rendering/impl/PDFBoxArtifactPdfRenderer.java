/*
 * Renders artifacts into PDF documents that the caller owns and must close. A single artifact goes
 * through the base class's fill; the documents of an XML artifact are merged into the first one.
 */
package cpdt.artifact.rendering.impl;

import cpdt.artifact.model.PDFBoxArtifact;
import cpdt.artifact.rendering.ArtifactPdfRenderer;
import cpdt.artifact.rendering.ArtifactRenderException;

import java.io.IOException;

import javax.xml.transform.Source;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.util.PDFMergerUtility;

/**
 * Renders artifacts, and XML artifacts, into a PDF document without printing it (for previews).
 */
public class PDFBoxArtifactPdfRenderer extends PDFBoxTemplateRenderer implements ArtifactPdfRenderer {

    @Override
    public PDDocument render(PDFBoxArtifact artifact) {
        // Throws PrintConfigException when the artifact type has no document type.
        return fill(artifact, documentType(artifact));
    }

    /**
     * All artifacts of the XML artifact, one after the other in one document.
     */
    @Override
    public PDDocument render(Source source) throws IOException {
        PDDocument result = null;
        boolean merged = false;
        try {
            for (PDFBoxArtifact artifact : toArtifacts(source)) {
                PDDocument document = render(artifact);
                if (result == null) {
                    result = document;
                } else {
                    try {
                        // Each further document is appended to the first and closed at once, even
                        // when appending fails.
                        new PDFMergerUtility().appendDocument(result, document);
                    } finally {
                        close(document);
                    }
                }
            }
            merged = true;
        } finally {
            // A render or append failure reaches here with merged still false, so the partly built
            // result is closed before the exception propagates.
            if (!merged && result != null) {
                close(result);
            }
        }
        if (result == null) {
            throw new ArtifactRenderException("The XML artifact holds no artifact");
        }
        return result;
    }
}
