/*
 * Pairs a country code with its description; both can be read only and may be null.
 */
package cpdt.domain.geography;

import cpdt.domain.common.CountryCode;

import java.io.Serializable;

public class Country implements Serializable {
    private static final long serialVersionUID = 1L;

    private CountryCode code;
    private String description;

    public CountryCode getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
