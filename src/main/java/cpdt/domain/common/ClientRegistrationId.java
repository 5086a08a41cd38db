package cpdt.domain.common;

import java.io.Serializable;
import java.util.Objects;

/**
 * Id the server gives this client installation; toString() gives the raw id.
 */
public final class ClientRegistrationId implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String value;

    public ClientRegistrationId(String value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ClientRegistrationId)) {
            return false;
        }
        return Objects.equals(value, ((ClientRegistrationId) obj).value);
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
