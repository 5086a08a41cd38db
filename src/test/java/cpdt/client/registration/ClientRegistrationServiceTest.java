/*
 * Tests that the registration check falls back to the stored registration REG00042 while the
 * server is stopped. It also tests that the ID generator builds new ids from the registration id,
 * each numerically greater than the one before.
 */
package cpdt.client.registration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cpdt.client.TestProgram;
import cpdt.client.registration.service.ClientRegistrationService;
import cpdt.domain.idgenerator.IDGenerator;

import org.junit.jupiter.api.Test;

class ClientRegistrationServiceTest {

    @Test
    void aLaterCheckReusesTheStoredRegistrationWhenTheServerIsDown() throws Exception {
        ClientRegistrationService service = TestProgram.bean(ClientRegistrationService.class);
        TestProgram.stopServer();
        try {
            // With the server down, the stored id is returned; the server is started again in
            // finally for the other tests.
            assertEquals("REG00042", service.checkRegistration().getId().toString());
        } finally {
            TestProgram.startServer();
        }
    }

    @Test
    void newIdsAreStrictlyIncreasingAndBuiltFromTheRegistrationId() {
        IDGenerator generator = TestProgram.bean(IDGenerator.class);
        String previous = generator.getNewId();
        for (int i = 0; i < 20; i++) {
            String id = generator.getNewId();
            // Each id starts with 00042, the digits of the registration id, and ids are compared
            // as longs so the leading zeros do not matter.
            assertTrue(id.startsWith("00042"), id);
            assertTrue(Long.parseLong(id) > Long.parseLong(previous), id + " after " + previous);
            previous = id;
        }
    }
}
