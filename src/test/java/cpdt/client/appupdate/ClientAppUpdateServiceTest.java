/*
 * Checks that ClientAppUpdateService reads the newest client version and its download address from
 * the server, and that losing the server does not raise an error.
 */
package cpdt.client.appupdate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import cpdt.client.TestProgram;
import cpdt.domain.update.ClientAppUpdate;

import org.junit.jupiter.api.Test;

class ClientAppUpdateServiceTest {

    private final ClientAppUpdateService updates = TestProgram.bean(ClientAppUpdateService.class);

    @Test
    void theServerIsAskedWithTheClientsRegistrationAndVersion() {
        // the stand-in answers /update/REG00042/1.0 (os=... in the query) from its seed
        ClientAppUpdate update = updates.getNewVersionInformation();
        assertEquals("1.1", update.getVersion());
        assertEquals("http://localhost/download/client-1.1", update.getDownloadUrl());
    }

    @Test
    void withTheServerDownTheAnswerIsAnEmptyUpdate() throws Exception {
        // With the server stopped, the service returns an update object whose version is null
        // instead of throwing. The finally block restarts the server so later tests in the shared
        // program can still reach it.
        TestProgram.stopServer();
        try {
            assertNull(updates.getNewVersionInformation().getVersion());
        } finally {
            TestProgram.startServer();
        }
    }
}
