/*
 * Pairs a region code with its description; both can be read only and may be null.
 */
package cpdt.domain.geography;

import cpdt.domain.common.RegionCode;

import java.io.Serializable;

public class Region implements Serializable {
    private static final long serialVersionUID = 1L;

    private RegionCode code;
    private String description;

    public RegionCode getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
