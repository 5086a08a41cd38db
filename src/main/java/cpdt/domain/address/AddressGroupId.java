package cpdt.domain.address;

import cpdt.domain.util.StringEnum;

/**
 * Id of an address group; toString() gives the bare id used in SQL and URLs.
 */
public final class AddressGroupId extends StringEnum {

    private static final long serialVersionUID = 1L;

    public AddressGroupId(String id) {
        super(id);
    }
}
