/*
 * Checks id padding on CustomerId and ContractId, and how a customer picks its default credit
 * card, with no server involved. JavaXMLMapper builds the objects from XML whose elements are
 * named after the fully qualified classes and their fields.
 */
package cpdt.client.customer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import cpdt.domain.common.ContractId;
import cpdt.domain.common.CreditCardAlias;
import cpdt.domain.common.CustomerId;
import cpdt.domain.customer.CreditCardDetails;
import cpdt.domain.customer.Customer;
import cpdt.domain.mapper.JavaXMLMapper;

import java.util.List;

import org.junit.jupiter.api.Test;

class CustomerRulesTest {

    private final JavaXMLMapper mapper = new JavaXMLMapper();

    @Test
    void padsNumericIdsToTenDigits() {
        // Surrounding spaces are trimmed and the digits left-padded with zeros to ten. An id that
        // already has ten digits comes back equal.
        assertEquals(new CustomerId("0000012345"), CustomerId.toPaddedCustomerId(new CustomerId(" 12345 ")));
        assertEquals(new CustomerId("0001234567"), CustomerId.toPaddedCustomerId(new CustomerId("0001234567")));
        // Non-digit content, more than ten digits, or a null id all give null instead of an id.
        assertNull(CustomerId.toPaddedCustomerId(new CustomerId("12AB")));
        assertNull(CustomerId.toPaddedCustomerId(new CustomerId("12345678901")));
        assertNull(CustomerId.toPaddedCustomerId(null));

        assertEquals(ContractId.getInstance("0000000000"), ContractId.toPaddedContractId(ContractId.getInstance("0")));
        // Unlike a customer id, a non-numeric contract id is returned as it is, while "0" pads to
        // ten zeros.
        assertEquals(ContractId.getInstance("X-7"), ContractId.toPaddedContractId(ContractId.getInstance("X-7")));
        assertNull(ContractId.toPaddedContractId(null));
    }

    @Test
    void choosesTheCardTheCustomerChoseAndOnlyWhenItIsListed() {
        List<CreditCardAlias> cards = ((CreditCardDetails) mapper.getObject("<cpdt.domain.customer.CreditCardDetails><creditCards>"
                + "<cpdt.domain.common.CreditCardAlias><alias>Visa</alias></cpdt.domain.common.CreditCardAlias>"
                + "<cpdt.domain.common.CreditCardAlias><alias>MC</alias></cpdt.domain.common.CreditCardAlias>"
                + "</creditCards></cpdt.domain.customer.CreditCardDetails>")).getCreditCards();
        // The card whose alias equals the customer's chosen alias is returned. An alias not in the
        // list, or a customer with no chosen alias, gives null.
        assertEquals("MC", customerChoosing("MC").getDefaultCreditCard(cards).getAlias());
        assertNull(customerChoosing("Amex").getDefaultCreditCard(cards));
        assertNull(new Customer(new CustomerId("1")).getDefaultCreditCard(cards));
    }

    /**
     * Builds a customer whose only set value is its default credit card alias.
     */
    private Customer customerChoosing(String alias) {
        return (Customer) mapper.getObject("<cpdt.domain.customer.Customer><defaultCreditCardAlias>" + alias
                + "</defaultCreditCardAlias></cpdt.domain.customer.Customer>");
    }
}
