/*
 * Holds an outlet in the form the outlet service sends: ids, names, type code, address, language,
 * start and expiry dates, opening hours per day and a separate outlet postal code. The getters
 * hand back the stored values as they are, with nothing derived or checked here.
 */
package cpdt.domain.outlet.dto;

import java.time.LocalDate;
import java.util.List;

/**
 * Outlet as the outlet service sends it (JSON); dates are read by LocalDateConverter.
 */
public class DtoOutlet {

    private String outletID;
    private String siteID;
    private String name;
    private String typeCode;
    private String businessName;
    private Address address;
    private String language;
    /**
     * Both dates are LocalDate, so they carry no time of day or time zone.
     */
    private LocalDate startDate;
    private LocalDate expiryDate;
    /**
     * The getter returns the stored list itself, not a copy, so changes through it alter this
     * object.
     */
    private List<DtoOperatingHours> operatingHours;
    /**
     * Kept apart from the postal code inside address, and nothing here keeps the two in step.
     */
    private String outletPostalCode;

    public String getOutletID() {
        return outletID;
    }

    public String getSiteID() {
        return siteID;
    }

    public String getName() {
        return name;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public String getBusinessName() {
        return businessName;
    }

    public Address getAddress() {
        return address;
    }

    public String getLanguage() {
        return language;
    }

    public LocalDate getStartDate() {
        return startDate;
    }

    public LocalDate getExpiryDate() {
        return expiryDate;
    }

    public List<DtoOperatingHours> getOperatingHours() {
        return operatingHours;
    }

    public String getOutletPostalCode() {
        return outletPostalCode;
    }
}
