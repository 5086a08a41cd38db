/*
 * Sends a refund request for server DR DRSERVER1 with an email address, expects a non-null answer,
 * and checks that the body the server received at that DR's refund path contains the address.
 */
package cpdt.client.labelcancellation;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cpdt.client.TestProgram;
import cpdt.domain.common.DeliveryRequestId;
import cpdt.domain.common.RefundRequestService;

import org.junit.jupiter.api.Test;

class RefundRequestServiceTest {

    @Test
    void sendsTheRefundRequestWithTheEmailAndReturnsTheServersTicket() throws Exception {
        assertNotNull(TestProgram.bean(RefundRequestService.class).requestRefund(new DeliveryRequestId("DRSERVER1"), "jane@example.com"));

        String sent = TestProgram.serverGet("/ship/0001234567/1001/deliveryrequest/DRSERVER1/refund");
        assertTrue(sent != null && sent.contains("jane@example.com"), sent);
    }
}
