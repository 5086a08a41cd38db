/*
 * Serializable outlet type: its code with an English and a French description, filled all at once
 * by the three-argument constructor.
 */
package cpdt.domain.common;

import java.io.Serializable;

public class OutletType implements Serializable {
    private static final long serialVersionUID = 1L;

    private OutletTypeCode outletTypeCode;
    private String descriptionEnglish;
    private String descriptionFrench;

    /**
     * Leaves the code and both descriptions null.
     */
    public OutletType() {
    }

    public OutletType(OutletTypeCode outletTypeCode, String descriptionEnglish, String descriptionFrench) {
        this.outletTypeCode = outletTypeCode;
        this.descriptionEnglish = descriptionEnglish;
        this.descriptionFrench = descriptionFrench;
    }

    public OutletTypeCode getOutletTypeCode() {
        return outletTypeCode;
    }

    public String getDescriptionEnglish() {
        return descriptionEnglish;
    }

    public String getDescriptionFrench() {
        return descriptionFrench;
    }
}
