package cpdt.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cpdt.client.properties.dao.ClientPropertyDao;
import cpdt.client.server.interaction.ServerHealthChecker;
import cpdt.client.state.ClientState;

import org.junit.jupiter.api.Test;

class StartTest {

    @Test
    void startLogsInTheConfiguredUserAndSetsTheCategoryGroup() {
        ClientState state = TestProgram.bean(ClientState.class);

        assertEquals(TestProgram.USER, state.getUserId().toString());
        // exactly one mailed-by in the server's user info: customer and workgroup are chosen
        assertEquals("0001234567", state.getActiveCustomer().toString());
        assertEquals("1001", state.getWorkgroup().toString());
        assertEquals("REG00042", state.getClientRegistrationId().toString());
        assertEquals("REG00042", TestProgram.bean(ClientPropertyDao.class).get("client.registration.id"));
        assertEquals("SHP", state.getCategoryGroupCode().toString());
        assertTrue(TestProgram.bean(ServerHealthChecker.class).isConnected());
    }
}
