/*
 * Unchecked failure to fill, print or transform an artifact, carrying the underlying cause when
 * there is one.
 */
package cpdt.artifact.rendering;

public class ArtifactRenderException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public ArtifactRenderException(String message) {
        super(message);
    }

    public ArtifactRenderException(String message, Throwable cause) {
        super(message, cause);
    }
}
