/*
 * Runs CustomerService and the customer sources against the server data for an active customer and
 * a MOBO customer. It covers reading customers, MOBO lists and relationships, adding relationships
 * singly and in bulk, deleting them under the last-contract rule, the SMB check over payers, and
 * cards and third-party accounts. Refusals arrive as a ClientCommonException with an
 * ApplicationMessages identifier and are checked through assertMessage. Writes are checked by
 * reading back what the server recorded through TestProgram.serverGet.
 */
package cpdt.client.customer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cpdt.client.TestProgram;
import cpdt.client.customer.service.CustomerService;
import cpdt.client.exception.ClientCommonException;
import cpdt.domain.common.ContractId;
import cpdt.domain.common.CustomerId;
import cpdt.domain.customer.Customer;
import cpdt.domain.customer.CustomerCreditCardSource;
import cpdt.domain.customer.CustomerSource;
import cpdt.domain.customer.CustomerThirdPartyAccountSource;
import cpdt.domain.customer.MoboContractRelationship;
import cpdt.rule.util.ApplicationMessages;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class CustomerServiceTest {

    private static final CustomerId ACTIVE = new CustomerId("0001234567");
    private static final CustomerId MOBO = new CustomerId("0007654321");

    private final CustomerService service = TestProgram.bean(CustomerService.class);

    @Test
    void getsTheCustomerItsInfoAndContactAddress() {
        Customer customer = service.getCustomer(ACTIVE);
        assertEquals(ACTIVE, customer.getId());
        // The payer ids hold the customer itself and a second payer, in that order.
        assertEquals(List.of(ACTIVE, new CustomerId("0002222222")), customer.getPayerCustomerIds());
        assertEquals("Maple Goods Ltd", service.getCustomerInfo(ACTIVE).getContactMailingAddress().getCompany());
        // The source reads the contact mailing address for any customer id, here the MOBO one.
        assertEquals("Toronto", TestProgram.bean(CustomerSource.class).getCustomerContactMailingAddress(MOBO).getCity());

        // An unknown customer is not returned as null but refused with M8005.
        ClientCommonException unknown = assertThrows(ClientCommonException.class, () -> service.getCustomer(new CustomerId("0000000404")));
        assertEquals(ApplicationMessages.M8005, unknown.getMessageIdentifier());
    }

    @Test
    void listsTheWorkgroupsMoboCustomersAndReadsARelationship() {
        // The ids come back as a collection, and copying them into a list checks their order too.
        assertEquals(List.of(ACTIVE, MOBO), new ArrayList<>(service.getMoboCustomerIds()));
        Customer birch = new ArrayList<>(service.getMoboCustomerSummaries()).get(1);
        assertEquals("Birch Retail Inc", birch.getContactMailingAddress().getCompany());
        // The MOBO customer's relationship already holds contract 43.
        assertTrue(service.getMOBORelationship(MOBO).containsContract(ContractId.getInstance("0000000043")));
    }

    @Test
    void addsAMoboRelationshipWithPaddedIdsAndStoresTheAliasAsTheContractDescription() throws Exception {
        // Seven digits pad to 0005555555 and 77 pads to 0000000077. The alias becomes the
        // description of the padded contract.
        service.addMoboRelationship(new CustomerId("5555555"), ContractId.getInstance("77"), "Rush orders");
        // The server records the addMobo call for the padded id with an empty body.
        assertEquals("", TestProgram.serverGet("/dop/customer/1001/0005555555/addMobo"));
        String description = TestProgram.serverGet("/dop/0001234567/1001/contractdesc/0000000077");
        assertTrue(description.contains("Rush orders") && description.contains("<code>0000000077</code>"), description);
    }

    @Test
    void refusesAnInvalidIdADuplicateContractAndWhatTheServerRejects() {
        // 12AB cannot be padded, so it is refused with M2104 even with no contract or alias given.
        assertMessage(ApplicationMessages.M2104, () -> service.addMoboRelationship(new CustomerId("12AB"), null, null));
        // 7654321 pads to a listed MOBO whose relationship already holds contract 42
        assertMessage(ApplicationMessages.M2562, () -> service.addMoboRelationship(new CustomerId("7654321"), ContractId.getInstance("42"), null));
        // An id that is not a listed MOBO customer is rejected by the server, and the rejection
        // surfaces as M2561.
        assertMessage(ApplicationMessages.M2561, () -> service.addMoboRelationship(new CustomerId("9999999"), ContractId.getInstance("42"), null));
    }

    @Test
    void addsRelationshipsInBulk() throws Exception {
        // Both pairs reach the workgroup's relationships path, and the check reads back ten-digit
        // ids from what was sent.
        service.addRelationships(List.of(new MoboContractRelationship(new CustomerId("0003333333"), ContractId.getInstance("0000000051")),
                new MoboContractRelationship(new CustomerId("0004444444"), ContractId.getInstance("0000000052"))));
        String sent = TestProgram.serverGet("/dop/workgroup/1001/relationships");
        assertTrue(sent.contains("<code>0003333333</code>") && sent.contains("<code>0000000052</code>"), sent);
    }

    @Test
    void deletesARelationshipButNotTheMailedByCustomersLastContractUnlessForced() {
        // Removing a contract from the MOBO relationship passes without force.
        service.deleteMoboRelationship(MOBO, ContractId.getInstance("0000000043"), false);
        // the active customer's own relationship holds one contract over all its categories
        assertMessage(ApplicationMessages.M7070, () -> service.deleteMoboRelationship(ACTIVE, ContractId.getInstance("0000000042"), false));
        // With force set to true, the same removal that was just refused goes through.
        service.deleteMoboRelationship(ACTIVE, ContractId.getInstance("0000000042"), true);
    }

    @Test
    void isSmbOnlyWhenEveryPayerIs() {
        // The source answers for this one customer, while the service's check covers every payer
        // of the active customer.
        assertTrue(TestProgram.bean(CustomerSource.class).isSMBCustomer(ACTIVE));
        // payer 0002222222 is not SMB
        assertFalse(service.isSMBCustomer());
    }

    @Test
    void readsCardsAndAccountsAndTheCustomersDefaults() {
        // Both getCreditCards and getCreditCardDetails list the active customer's cards, and the
        // first has the alias shown.
        assertEquals(2, service.getCreditCards(ACTIVE).getCreditCards().size());
        assertEquals("Business Visa", service.getCreditCardDetails(ACTIVE).getCreditCards().get(0).getAlias());
        assertEquals(2, service.getThirdPartyAccounts(ACTIVE).getThirdPartyAccounts().size());
        Customer customer = service.getCustomer(ACTIVE);
        // The default card and the default third-party account are looked up from the customer
        // read just above.
        assertEquals("Travel MC", TestProgram.bean(CustomerCreditCardSource.class).getDefaultCreditCard(customer).getAlias());
        assertEquals("TP-200", TestProgram.bean(CustomerThirdPartyAccountSource.class).getDefaultThirdPartyAccount(customer).getAccountNumber());
    }

    @Test
    void hasNoThirdPartyAccountsWhileTheServerIsDown() throws Exception {
        TestProgram.stopServer();
        try {
            // With the server stopped, the accounts come back as an empty list rather than an
            // error. The server is restarted in finally.
            assertTrue(service.getThirdPartyAccounts(MOBO).getThirdPartyAccounts().isEmpty());
        } finally {
            TestProgram.startServer();
        }
    }

    /**
     * Runs the call, requires a ClientCommonException and compares its message identifier. The
     * reference call::run adapts the Runnable to JUnit's Executable.
     */
    private static void assertMessage(ApplicationMessages expected, Runnable call) {
        assertEquals(expected, assertThrows(ClientCommonException.class, call::run).getMessageIdentifier());
    }
}
