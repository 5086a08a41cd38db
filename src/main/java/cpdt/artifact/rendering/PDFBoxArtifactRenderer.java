package cpdt.artifact.rendering;

import cpdt.artifact.model.PDFBoxArtifact;

import java.util.List;

/**
 * Prints PDFBox artifacts on the printers configured for their document types.
 */
public interface PDFBoxArtifactRenderer {
    void render(List<PDFBoxArtifact> artifacts);
}
