/*
 * Holds an outlet type code with its English and French descriptions, as plain strings that can
 * only be read.
 */
package cpdt.domain.outlet.dto;

public class DtoOutletType {

    private String outletTypeCode;
    private String descriptionEnglish;
    private String descriptionFrench;

    public String getOutletTypeCode() {
        return outletTypeCode;
    }

    public String getDescriptionEnglish() {
        return descriptionEnglish;
    }

    public String getDescriptionFrench() {
        return descriptionFrench;
    }
}
