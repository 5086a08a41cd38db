package cpdt.domain.address;

import java.io.Serializable;

/**
 * Id of an address group; toString() gives the bare id used in SQL and URLs.
 */
public final class AddressGroupId implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String id;

    public AddressGroupId(String id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof AddressGroupId)) {
            return false;
        }
        String other = ((AddressGroupId) obj).id;
        return id == null ? other == null : id.equals(other);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public String toString() {
        return id;
    }
}
