package cpdt.domain.address;

import java.io.Serializable;

/**
 * Id of an address book entry; toString() gives the bare id used in SQL and URLs.
 */
public final class AddressClientId implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Marks an entry that has not been stored yet. */
    public static final AddressClientId NO_ID = new AddressClientId("-1");

    private final String id;

    public AddressClientId(String id) {
        this.id = id;
    }

    public static AddressClientId valueOf(String id) {
        return new AddressClientId(id);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof AddressClientId)) {
            return false;
        }
        String other = ((AddressClientId) obj).id;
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
