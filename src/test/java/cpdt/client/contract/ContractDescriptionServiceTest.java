/*
 * Reads the contract descriptions kept by the server and stores a new one. One description is
 * listed. A contract without a description gives an empty description rather than null, and
 * setContractDescription sends the text to the server under the ten-digit contract id.
 */
package cpdt.client.contract;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cpdt.client.TestProgram;
import cpdt.client.contract.service.ContractDescriptionService;
import cpdt.domain.common.ContractId;

import org.junit.jupiter.api.Test;

class ContractDescriptionServiceTest {

    private final ContractDescriptionService service = TestProgram.bean(ContractDescriptionService.class);

    @Test
    void readsAndSetsContractDescriptions() throws Exception {
        assertEquals(1, service.getContractDescriptions().size());
        assertEquals("Parcels east", service.getContractDescription(ContractId.getInstance("0000000042")).getDescription());
        assertEquals("", service.getContractDescription(ContractId.getInstance("0000000099")).getDescription());

        service.setContractDescription(ContractId.getInstance("0000000099"), "Returns west");
        assertTrue(TestProgram.serverGet("/dop/0001234567/1001/contractdesc/0000000099").contains("Returns west"));
    }
}
