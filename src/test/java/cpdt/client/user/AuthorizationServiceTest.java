/*
 * Checks that authorization follows the permissions the test server lists: CREATE_DR is granted
 * and an unlisted name is refused.
 */
package cpdt.client.user;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cpdt.client.TestProgram;

import org.junit.jupiter.api.Test;

class AuthorizationServiceTest {

    @Test
    void answersFromThePermissionsTheServerLists() {
        AuthorizationService service = TestProgram.bean(AuthorizationService.class);
        assertTrue(service.isAuthorized("CREATE_DR"));
        assertFalse(service.isAuthorized("DELETE_EVERYTHING"));
    }
}
