package cpdt.domain.print;

import java.io.Serializable;
import java.util.Objects;

public final class ArtifactTypeId implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String value;

    public ArtifactTypeId(String value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ArtifactTypeId)) {
            return false;
        }
        return Objects.equals(value, ((ArtifactTypeId) obj).value);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(value);
    }

    /**
     * The bare id; it is sent as a path segment and stored in the local database.
     */
    @Override
    public String toString() {
        return value;
    }
}
