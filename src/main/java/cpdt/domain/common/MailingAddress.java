/*
 * A postal address with the name, company and phone number of the person at it, as a serializable
 * bean. Most fields have both a getter and a setter. additionalInfo, address2 and customerClientId
 * have getters only, so they can be filled only by means that set fields directly, such as Java
 * deserialization. The country is held as a CountryCode, not as text like the other fields.
 */
package cpdt.domain.common;

import java.io.Serializable;

/**
 * A postal address with the name, company and phone number of the person at it.
 */
public class MailingAddress implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String company;
    private String additionalInfo;
    private String address1;
    private String address2;
    private String city;
    private String provState;
    private String postalZipCode;
    /**
     * Compared through CountryCode; CountryCode.CANADA and CountryCode.USA are the shared
     * instances for "CA" and "US".
     */
    private CountryCode country;
    private String phoneNumber;
    private String customerClientId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getAdditionalInfo() {
        return additionalInfo;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getAddress2() {
        return address2;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getProvState() {
        return provState;
    }

    public void setProvState(String provState) {
        this.provState = provState;
    }

    public String getPostalZipCode() {
        return postalZipCode;
    }

    public void setPostalZipCode(String postalZipCode) {
        this.postalZipCode = postalZipCode;
    }

    public CountryCode getCountry() {
        return country;
    }

    public void setCountry(CountryCode country) {
        this.country = country;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getCustomerClientId() {
        return customerClientId;
    }
}
