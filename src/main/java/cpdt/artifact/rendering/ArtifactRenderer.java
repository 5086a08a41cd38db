package cpdt.artifact.rendering;

import javax.xml.transform.Source;

/**
 * Prints an XML artifact.
 */
public interface ArtifactRenderer {
    void render(Source source);
}
