/*
 * Tests login against the test server. A good login fills ClientState with the customer and
 * workgroup and records the user id. A bad one raises ClientCommonException with its own message
 * id. With the server stopped, a user who has already logged in can get in again with the same
 * password.
 */
package cpdt.client.user;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import cpdt.client.TestProgram;
import cpdt.client.exception.ClientCommonException;
import cpdt.client.state.ClientState;

import java.util.List;

import org.junit.jupiter.api.Test;

class LoginServiceTest {

    private final LoginService loginService = TestProgram.bean(LoginService.class);

    @Test
    void goodCredentialsLoadTheUserAndAreRememberedMostRecentFirst() {
        // Two logins in turn. The saved list puts the latest user first, and "clerk", typed in
        // lower case, comes back as CLERK.
        loginService.login("clerk", "clerkpass");
        loginService.login(TestProgram.USER, TestProgram.PASSWORD);

        ClientState state = TestProgram.bean(ClientState.class);
        assertEquals("0001234567", state.getActiveCustomer().toString());
        assertEquals("1001", state.getWorkgroup().toString());
        assertEquals(List.of("TESTUSER", "CLERK"), loginService.getSavedUserIds());
    }

    @Test
    void emptyUserIdAndRefusedCredentialsGiveTheirMessages() {
        assertEquals("M7030", assertThrows(ClientCommonException.class, () -> loginService.login("", "x")).getMessageId());
        assertEquals("M2559", assertThrows(ClientCommonException.class,
                () -> loginService.login(TestProgram.USER, "wrong")).getMessageId());
        loginService.login(TestProgram.USER, TestProgram.PASSWORD);
    }

    @Test
    void cachedCredentialsLetTheSameUserInWhileTheServerIsDown() throws Exception {
        loginService.login(TestProgram.USER, TestProgram.PASSWORD);
        // The server is down from here on, so both outcomes below depend on what the earlier
        // successful login left behind.
        TestProgram.stopServer();
        try {
            // Offline, a wrong password still gets M2559, so a stored password is checked and not
            // every user is let in.
            assertEquals("M2559", assertThrows(ClientCommonException.class,
                    () -> loginService.login(TestProgram.USER, "wrong")).getMessageId());
            loginService.login(TestProgram.USER, TestProgram.PASSWORD);
            assertEquals("1001", TestProgram.bean(ClientState.class).getWorkgroup().toString());
        } finally {
            // Restarted in finally so the tests that follow find a running server even when an
            // assertion fails.
            TestProgram.startServer();
        }
    }
}
