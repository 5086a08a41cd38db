package cpdt.artifact.model;

import java.io.Serializable;
import java.util.Map;

/**
 * A printable artifact (label or document) as sent by the server or built on the client, handed
 * unchanged to the PDFBox renderers: its artifact type (which names the document type, and so the
 * printer, paper and template) and the values of the template's fields, by field name.
 */
public class PDFBoxArtifact implements Serializable {
    private static final long serialVersionUID = 1L;

    private String artifactType;
    private Map<String, String> fields;

    public PDFBoxArtifact(String artifactType, Map<String, String> fields) {
        this.artifactType = artifactType;
        this.fields = fields;
    }

    public String getArtifactType() {
        return artifactType;
    }

    public Map<String, String> getFields() {
        return fields;
    }
}
