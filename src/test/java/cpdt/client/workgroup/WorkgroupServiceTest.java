/*
 * Runs the workgroup service against the test server. Creating a workgroup assigns a new id in
 * place of the one set on it. Deleting it makes a later lookup throw
 * DataRetrievalFailureException. Listing by customer gives only workgroup 1001. Binding changes
 * both ClientState and the user info the server keeps. A preference set written under another
 * customer reads back intact.
 */
package cpdt.client.workgroup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cpdt.client.TestProgram;
import cpdt.client.state.ClientState;
import cpdt.client.workgroup.service.WorkgroupService;
import cpdt.domain.common.CustomerId;
import cpdt.domain.common.UserId;
import cpdt.domain.common.Workgroup;
import cpdt.domain.common.WorkgroupId;
import cpdt.domain.preference.PreferenceSet;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.dao.DataRetrievalFailureException;

class WorkgroupServiceTest {

    private static final CustomerId ACTIVE = new CustomerId("0001234567");

    private final WorkgroupService service = TestProgram.bean(WorkgroupService.class);

    @Test
    void createsGetsAndDeletesAWorkgroupUnderANewId() {
        Workgroup workgroup = new Workgroup();
        workgroup.setId(new WorkgroupId("1001"));
        service.create(workgroup);
        WorkgroupId created = workgroup.getId();
        // create writes the new id into the object it was given. The test reads the id back from
        // that object and checks only that it differs from 1001.
        assertNotEquals(new WorkgroupId("1001"), created);
        assertEquals(created, service.getWorkgroup(created).getId());

        service.delete(created);
        // After deletion the lookup must fail with Spring's DataRetrievalFailureException rather
        // than return null.
        assertThrows(DataRetrievalFailureException.class, () -> service.getWorkgroup(created));
    }

    @Test
    void listsTheCustomersWorkgroupsWithoutThoseOfOtherApplications() {
        List<Workgroup> workgroups = service.getByCustomerNumber(ACTIVE);
        // Exactly one workgroup, 1001, is expected for the active customer.
        assertEquals(1, workgroups.size());
        assertEquals(new WorkgroupId("1001"), workgroups.get(0).getId());
    }

    @Test
    void bindsAWorkgroupToTheUser() throws Exception {
        ClientState clientState = TestProgram.bean(ClientState.class);
        // Kept so the finally block can restore it. Binding changes the client state's workgroup,
        // and the login test expects 1001 there.
        WorkgroupId before = clientState.getWorkgroup();
        try {
            service.bindWorkgroupToUser(new WorkgroupId("3003"), new UserId(TestProgram.USER), ACTIVE);
            assertEquals(new WorkgroupId("3003"), clientState.getWorkgroup());
            // Reads the server's raw user info for 3003. It must hold both the new workgroup code
            // and the test user's id.
            String kept = TestProgram.serverGet("/dop/userinfo/3003");
            assertTrue(kept.contains("<code>3003</code>") && kept.contains(TestProgram.USER), kept);
        } finally {
            clientState.setWorkgroup(before);
        }
    }

    @Test
    void preferencesRoundTripThroughTheServer() {
        PreferenceSet seeded = service.getPreference(ACTIVE);
        assertTrue(seeded.getOutputPreference().isShippingLabelRequested());

        // A customer that no other test here uses. The seeded preference set is written under it,
        // and the shipping-label flag must survive the round trip.
        CustomerId other = new CustomerId("0006666666");
        service.updatePreference(other, seeded);
        assertTrue(service.getPreference(other).getOutputPreference().isShippingLabelRequested());
    }
}
