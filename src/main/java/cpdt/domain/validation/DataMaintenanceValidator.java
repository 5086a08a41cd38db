package cpdt.domain.validation;

import cpdt.domain.common.Message;
import cpdt.domain.common.PredefinedGood;
import cpdt.rule.util.ApplicationMessages;

import java.util.ArrayList;
import java.util.List;

/**
 * Rules a predefined good must meet before it is stored: a country of origin, and country and
 * province/state given as two-letter codes.
 */
public class DataMaintenanceValidator {

    private static final int CODE_LENGTH = 2;

    /**
     * The messages that make the good invalid, in a new mutable list; empty when it is valid. A
     * missing country gives COUNTRY_CODE_MISSING; an over-long code gives FIELD_TOO_LONG with the
     * field's name and its maximum length as parameters.
     */
    public List<Message> validate(PredefinedGood good) {
        final List<Message> messages = new ArrayList<Message>();
        final String country = good.getCountryCode() == null ? null : good.getCountryCode().toString();
        if (country == null || country.trim().isEmpty()) {
            messages.add(AddressValidator.message(ApplicationMessages.COUNTRY_CODE_MISSING));
        } else {
            AddressValidator.checkLength(messages, "countryCode", country.trim(), CODE_LENGTH);
        }
        if (good.getRegionCode() != null && good.getRegionCode().toString() != null) {
            AddressValidator.checkLength(messages, "regionCode", good.getRegionCode().toString().trim(), CODE_LENGTH);
        }
        return messages;
    }
}
