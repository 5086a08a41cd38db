/*
 * Serializable vendor with a customer id and a code, the two keys ThirdPartyVendorService looks
 * vendors up by.
 */
package cpdt.domain.common;

import java.io.Serializable;

public class ThirdPartyVendor implements Serializable {
    private static final long serialVersionUID = 1L;

    private CustomerId id;
    private String code;

    public CustomerId getId() {
        return id;
    }

    public String getCode() {
        return code;
    }
}
