package cpdt.domain.common;

import cpdt.domain.util.StringEnum;

/**
 * Id the server gives this client installation; toString() gives the raw id.
 */
public final class ClientRegistrationId extends StringEnum {

    private static final long serialVersionUID = 1L;

    public ClientRegistrationId(String value) {
        super(value);
    }
}
