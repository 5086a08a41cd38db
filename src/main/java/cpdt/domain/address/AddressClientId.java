package cpdt.domain.address;

import cpdt.domain.util.StringEnum;

/**
 * Id of an address book entry; toString() gives the bare id used in SQL and URLs.
 */
public final class AddressClientId extends StringEnum {

    private static final long serialVersionUID = 1L;

    /** Marks an entry that has not been stored yet. */
    public static final AddressClientId NO_ID = new AddressClientId("-1");

    public AddressClientId(String id) {
        super(id);
    }

    public static AddressClientId valueOf(String id) {
        return new AddressClientId(id);
    }
}
