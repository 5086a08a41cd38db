package cpdt.domain.validation;

import cpdt.domain.address.AddressClient;
import cpdt.domain.common.Message;
import cpdt.rule.util.ApplicationMessages;
import cpdt.util.MessageIdentifier;

import java.util.ArrayList;
import java.util.List;

/**
 * Rules an address book entry must meet before it is stored: a country code, and no value longer
 * than its address_client column.
 */
public class AddressValidator {

    private static final String ERROR = "ERROR";

    /**
     * The messages that make the entry invalid, in a new mutable list; empty when it is valid. The
     * missing country comes first; each over-long field gives FIELD_TOO_LONG with the field's name
     * and its maximum length as parameters.
     */
    public List<Message> validate(AddressClient address) {
        final List<Message> messages = new ArrayList<Message>();
        final String country = address.getCountryCode() == null ? null : address.getCountryCode().toString();
        if (country == null || country.trim().isEmpty()) {
            messages.add(message(ApplicationMessages.COUNTRY_CODE_MISSING));
        } else {
            checkLength(messages, "countryCode", country, 3);
        }
        checkLength(messages, "customerClientId", address.getCustomerClientId(), 30);
        checkLength(messages, "contactName", address.getContactName(), 44);
        checkLength(messages, "companyName", address.getCompanyName(), 44);
        checkLength(messages, "additionalInfo", address.getAdditionalInfo(), 44);
        checkLength(messages, "address1", address.getAddress1(), 44);
        checkLength(messages, "address2", address.getAddress2(), 44);
        checkLength(messages, "city", address.getCity(), 40);
        checkLength(messages, "provState", address.getProvState(), 20);
        checkLength(messages, "postalZipCode", address.getPostalZipCode(), 14);
        checkLength(messages, "contactNumber", address.getContactNumber(), 25);
        checkLength(messages, "receiverVatNumber", address.getReceiverVatNumber(), 18);
        checkLength(messages, "primaryEmailAddress", address.getPrimaryEmailAddress(), 70);
        checkLength(messages, "secondaryEmailAddress", address.getSecondaryEmailAddress(), 70);
        return messages;
    }

    /** Shared with DataMaintenanceValidator. */
    static void checkLength(List<Message> messages, String field, String value, int maxLength) {
        if (value != null && value.length() > maxLength) {
            final Message message = message(ApplicationMessages.FIELD_TOO_LONG);
            message.getMessageParameters().add(field);
            message.getMessageParameters().add(maxLength);
            messages.add(message);
        }
    }

    static Message message(MessageIdentifier id) {
        return new Message(id.getMessageId(), ERROR);
    }
}
