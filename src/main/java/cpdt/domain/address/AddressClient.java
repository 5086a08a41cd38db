/*
 * An address book entry as a mutable bean holding identity, contact and postal fields, group
 * descriptions and validation messages. The two list getters create an empty list whenever their
 * field is null, so callers and addAddressGroup can append without a null check. messages is
 * transient, so Java serialization drops it and does not rerun field initializers on read-back. It
 * is null in the copy until getMessages recreates it.
 */
package cpdt.domain.address;

import cpdt.domain.common.CountryCode;
import cpdt.domain.common.Message;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An entry of the address book.
 */
public class AddressClient implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Null when built with the no-arg constructor; AddressClientId.NO_ID marks an entry that has
     * not been stored yet.
     */
    private AddressClientId id;
    private String customerClientId;
    private String contactName;
    private String companyName;
    private String additionalInfo;
    private String address1;
    private String address2;
    private String city;
    private String provState;
    /**
     * CountryCode.getInstance turns null or empty text into null, so an unset country reads back
     * as null.
     */
    private CountryCode countryCode;
    private String postalZipCode;
    private String contactNumber;
    private String receiverVatNumber;
    private String primaryEmailAddress;
    private String secondaryEmailAddress;

    /** Descriptions of the groups the entry is tagged with (import and export files). */
    private List<String> addressGroups = new ArrayList<String>();

    /** Validation results of the last create or update; not part of the stored entry. */
    private transient List<Message> messages = new ArrayList<Message>();

    /**
     * Only the two list fields are initialised here; every other field stays null until set.
     */
    public AddressClient() {
    }

    /**
     * Sets only the id; the text fields still start null.
     */
    public AddressClient(AddressClientId id) {
        this.id = id;
    }

    public AddressClientId getId() {
        return id;
    }

    public void setId(AddressClientId id) {
        this.id = id;
    }

    public String getCustomerClientId() {
        return customerClientId;
    }

    public void setCustomerClientId(String customerClientId) {
        this.customerClientId = customerClientId;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getAdditionalInfo() {
        return additionalInfo;
    }

    public void setAdditionalInfo(String additionalInfo) {
        this.additionalInfo = additionalInfo;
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

    public void setAddress2(String address2) {
        this.address2 = address2;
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

    public CountryCode getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(CountryCode countryCode) {
        this.countryCode = countryCode;
    }

    public String getPostalZipCode() {
        return postalZipCode;
    }

    public void setPostalZipCode(String postalZipCode) {
        this.postalZipCode = postalZipCode;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public String getReceiverVatNumber() {
        return receiverVatNumber;
    }

    public void setReceiverVatNumber(String receiverVatNumber) {
        this.receiverVatNumber = receiverVatNumber;
    }

    public String getPrimaryEmailAddress() {
        return primaryEmailAddress;
    }

    public void setPrimaryEmailAddress(String primaryEmailAddress) {
        this.primaryEmailAddress = primaryEmailAddress;
    }

    public String getSecondaryEmailAddress() {
        return secondaryEmailAddress;
    }

    public void setSecondaryEmailAddress(String secondaryEmailAddress) {
        this.secondaryEmailAddress = secondaryEmailAddress;
    }

    // Null-safe: XStream leaves fields that are absent from the XML null.
    public List<String> getAddressGroups() {
        // Replaces a null list once and keeps it, so later calls and addAddressGroup share that
        // same list.
        if (addressGroups == null) {
            addressGroups = new ArrayList<String>();
        }
        // Returns the live list, not a copy, so a caller that changes it changes this entry.
        return addressGroups;
    }

    /**
     * Goes through the getter so a null list is created first; a description already present is
     * appended again, not merged.
     */
    public void addAddressGroup(String addressGroupDesc) {
        getAddressGroups().add(addressGroupDesc);
    }

    public List<Message> getMessages() {
        // After Java deserialization this transient field is null, because field initializers do
        // not run then; an empty list is made here in its place.
        if (messages == null) {
            messages = new ArrayList<Message>();
        }
        return messages;
    }

    /**
     * Stores the given list as is; null is accepted because getMessages recreates an empty list on
     * its next call.
     */
    public void setMessages(List<Message> messages) {
        this.messages = messages;
    }
}
