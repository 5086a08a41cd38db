package cpdt.artifact.model;

import java.io.Serializable;

/**
 * A printable artifact (label or document) as sent by the server or built on the client, handed
 * unchanged to the PDFBox renderers.
 */
public class PDFBoxArtifact implements Serializable {
    private static final long serialVersionUID = 1L;
}
