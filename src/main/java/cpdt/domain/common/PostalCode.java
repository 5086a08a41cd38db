package cpdt.domain.common;

import java.io.Serializable;
import java.util.Objects;

/**
 * A postal code: the forward sortation area (first 3 characters) optionally followed by the local
 * delivery unit (last 3). Case and spaces do not count: "k1a 0b1" equals "K1A0B1", and
 * toString() gives the latter.
 */
public final class PostalCode implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final int FSA_LENGTH = 3;

    private final String value;

    public PostalCode(String value) {
        this.value = value;
    }

    public String getFsa() {
        String code = normalized();
        if (code == null) {
            return null;
        }
        return code.length() > FSA_LENGTH ? code.substring(0, FSA_LENGTH) : code;
    }

    public boolean hasLdu() {
        String code = normalized();
        return code != null && code.length() > FSA_LENGTH;
    }

    // Computed on each use because instances read from XML skip the constructor.
    private String normalized() {
        return value == null ? null : value.replaceAll("\\s+", "").toUpperCase();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PostalCode)) {
            return false;
        }
        return Objects.equals(normalized(), ((PostalCode) obj).normalized());
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(normalized());
    }

    @Override
    public String toString() {
        return normalized();
    }
}
