package cpdt.domain.print;

import cpdt.domain.util.StringEnum;

/**
 * Identifies an artifact type; toString() gives the bare id, sent as a path segment and stored in the local database.
 */
public final class ArtifactTypeId extends StringEnum {
    private static final long serialVersionUID = 1L;

    public ArtifactTypeId(String value) {
        super(value);
    }
}
