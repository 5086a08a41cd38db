package cpdt.artifact.payload;

import cpdt.domain.addressed.lettermail.RegisteredMailItemLabel;

import java.util.Locale;

import javax.xml.transform.Source;

/**
 * Builds the label artifacts of a registered mail item on the client.
 */
public interface RegisteredMailItemArtifactFinder {
    Source getAllArtifactSetSource(RegisteredMailItemLabel label, Locale locale);
}
