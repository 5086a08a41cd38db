package cpdt.artifact.payload;

import cpdt.artifact.model.PDFBoxArtifact;
import cpdt.domain.dr.DeliveryRequest;

import java.util.List;
import java.util.Locale;

/**
 * Builds the label artifacts of a delivery request on the client.
 */
public interface DeliveryArtifactFinder {
    List<PDFBoxArtifact> getAllArtifactSetPDFBoxArtifacts(DeliveryRequest dr, Locale locale);
}
