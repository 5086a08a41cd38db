package cpdt.domain.imp;

import java.io.Serializable;
import java.util.Objects;

/**
 * Identifies an import template; toString() gives the bare id, as sent in paths.
 */
public final class ImportTemplateId implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String value;

    public ImportTemplateId(String value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ImportTemplateId)) {
            return false;
        }
        return Objects.equals(value, ((ImportTemplateId) obj).value);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(value);
    }

    @Override
    public String toString() {
        return value;
    }
}
