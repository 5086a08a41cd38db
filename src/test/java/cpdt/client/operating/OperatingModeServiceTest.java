/*
 * Switches operating modes and checks what follows from each. LOCAL stores the preference, sets
 * the server interaction and sharing policies, and lets an advised DAO answer without its own
 * code. REMOTE restores sharing after creation and lets the DAO's own code run.
 */
package cpdt.client.operating;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cpdt.client.TestProgram;
import cpdt.client.dr.dao.DeliveryRequestProductScopeDao;
import cpdt.client.dr.dao.http.HttpDeliveryRequestProductScopeDao;
import cpdt.client.dr.publish.PublishPolicyService;
import cpdt.client.dr.service.DeliveryRequestSharingPolicy;
import cpdt.client.operating.mode.OperatingMode;
import cpdt.client.operating.mode.service.OperatingModeService;
import cpdt.client.properties.service.ClientPropertyService;
import cpdt.client.server.interaction.ServerInteractionPolicy;
import cpdt.client.server.interaction.ServerInteractionPolicyService;
import cpdt.domain.common.JobId;

import org.junit.jupiter.api.Test;

class OperatingModeServiceTest {

    @Test
    void localModeIsStoredSetsThePoliciesAndBypassesTheServer() {
        OperatingModeService modes = TestProgram.bean(OperatingModeService.class);
        // advised by the program's aspects as its own DAO beans are; it has no remote service, so
        // only a bypass can answer
        DeliveryRequestProductScopeDao dao = (DeliveryRequestProductScopeDao) TestProgram.context()
                .getAutowireCapableBeanFactory().initializeBean(new HttpDeliveryRequestProductScopeDao(), "productScopeDao");
        try {
            modes.setOperatingMode(OperatingMode.LOCAL);
            assertEquals("LOCAL", TestProgram.bean(ClientPropertyService.class).get("OPERATING.MODE.PREFERENCE"));
            assertEquals(ServerInteractionPolicy.CONSULT_SERVER_IF_NECESSARY,
                    TestProgram.bean(ServerInteractionPolicyService.class).getServerInteractionPolicy());
            assertEquals(DeliveryRequestSharingPolicy.SHARE_AFTER_PRINTING, TestProgram.bean(PublishPolicyService.class).getSharingPolicy());
            // In LOCAL mode an empty list comes back. In REMOTE mode the DAO's own code runs and
            // the call throws NullPointerException, which the assertion below expects.
            assertTrue(dao.getDestinationProductScopes(new JobId("J1")).isEmpty());

            modes.setOperatingMode(OperatingMode.REMOTE);
            assertEquals(DeliveryRequestSharingPolicy.SHARE_AFTER_CREATION, TestProgram.bean(PublishPolicyService.class).getSharingPolicy());
            assertThrows(NullPointerException.class, () -> dao.getDestinationProductScopes(new JobId("J1")));
        } finally {
            // The finally block always leaves the context in REMOTE mode, whatever mode it was in
            // before.
            modes.setOperatingMode(OperatingMode.REMOTE);
        }
    }
}
