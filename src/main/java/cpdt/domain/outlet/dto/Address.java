package cpdt.domain.outlet.dto;

/**
 * Outlet address as the outlet service sends it (JSON, read by Gson by field name).
 */
public class Address {

    private String streetAddress;
    private String city;
    private String province;
    private String postalCode;
    private String phoneNumber;

    public String getStreetAddress() {
        return streetAddress;
    }

    public String getCity() {
        return city;
    }

    public String getProvince() {
        return province;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
