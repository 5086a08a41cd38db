/*
 * Checks AddressValidator.validate, which returns a list of Message objects that is empty when an
 * address passes. The tests fix which message ids appear and in what order. A missing country
 * comes before any length error. Length errors follow field order, and each carries the field name
 * and its limit as parameters.
 */
package cpdt.client.address;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cpdt.domain.address.AddressClient;
import cpdt.domain.common.CountryCode;
import cpdt.domain.common.Message;
import cpdt.domain.validation.AddressValidator;
import cpdt.rule.util.ApplicationMessages;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The rules every stored address meets: a country, and no value longer than its column.
 */
class AddressValidatorTest {

    private final AddressValidator validator = new AddressValidator();

    /**
     * Builds an address that passes in every respect but its country, shown by "CA" giving no
     * messages. A null argument leaves the country code unset instead of wrapping null, so the
     * missing-country case can be reached.
     */
    private static AddressClient address(String country) {
        AddressClient address = new AddressClient();
        address.setContactName("Ann");
        address.setCountryCode(country == null ? null : new CountryCode(country));
        return address;
    }

    @Test
    void aMissingOrBlankCountryComesFirst() {
        AddressClient address = address(null);
        // A 41-character city is over its limit of 40, so a second message follows the
        // missing-country one, giving two.
        address.setCity("x".repeat(41));
        List<Message> messages = validator.validate(address);
        assertEquals(ApplicationMessages.COUNTRY_CODE_MISSING.getMessageId(), messages.get(0).getMessageId());
        assertEquals(2, messages.size());
        assertEquals(ApplicationMessages.COUNTRY_CODE_MISSING.getMessageId(),
                validator.validate(address(" ")).get(0).getMessageId());
        assertTrue(validator.validate(address("CA")).isEmpty());
    }

    @Test
    void eachValueLongerThanItsColumnIsNamedWithItsLimit() {
        // Four letters exceed the country column's limit of three. The 44-character contact name
        // and the 70-character email stay within their limits and add nothing, so exactly three
        // messages result.
        AddressClient address = address("CANA");
        address.setContactName("x".repeat(44));
        address.setCity("x".repeat(41));
        address.setPostalZipCode("x".repeat(15));
        address.setPrimaryEmailAddress("x".repeat(70));
        List<Message> messages = validator.validate(address);
        assertEquals(3, messages.size());
        for (Message message : messages) {
            assertEquals(ApplicationMessages.FIELD_TOO_LONG.getMessageId(), message.getMessageId());
        }
        assertEquals(List.of("countryCode", 3), messages.get(0).getMessageParameters());
        assertEquals(List.of("city", 40), messages.get(1).getMessageParameters());
        assertEquals(List.of("postalZipCode", 14), messages.get(2).getMessageParameters());
    }
}
