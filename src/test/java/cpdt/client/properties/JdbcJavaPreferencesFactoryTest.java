/*
 * Exercises the preferences factory, which keeps java.util.prefs trees in a database. Values and
 * child nodes written through one tree are read back through a freshly obtained root, and
 * removeNode deletes a whole subtree. The user root is named after the test user and sits under
 * the system root, whose name is empty, so values put on the system root show through the user
 * root's parent().
 */
package cpdt.client.properties;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import cpdt.client.TestProgram;

import java.util.prefs.Preferences;

import org.junit.jupiter.api.Test;

class JdbcJavaPreferencesFactoryTest {

    private final JdbcJavaPreferencesFactory factory = TestProgram.bean(JdbcJavaPreferencesFactory.class);

    @Test
    void nodesAndValuesAreReadBackByANewTree() throws Exception {
        Preferences window = factory.userRoot().node("layout/window");
        window.put("width", "800");
        window.put("height", "600");
        // Removing a key before the read-back checks that removals reach the store as well as
        // puts.
        window.remove("height");
        try {
            // a tree built afresh reads only what is stored in Derby
            Preferences root = factory.userRoot();
            assertEquals(TestProgram.USER, root.name());
            assertEquals("/" + TestProgram.USER + "/layout/window", root.node("layout/window").absolutePath());
            // Only window was created under layout, so childrenNames holds exactly one entry.
            assertArrayEquals(new String[] {"window"}, root.node("layout").childrenNames());
            assertEquals("800", root.node("layout/window").get("width", null));
            assertNull(root.node("layout/window").get("height", null));
        } finally {
            // Removing layout also removes window; the nodeExists check after the block confirms
            // the subtree is gone.
            factory.userRoot().node("layout").removeNode();
        }
        assertFalse(factory.userRoot().nodeExists("layout"));
    }

    @Test
    void theSystemRootIsTheUserRootsParent() throws Exception {
        factory.systemRoot().put("test.shared", "yes");
        try {
            assertEquals("yes", factory.userRoot().parent().get("test.shared", null));
            assertEquals("", factory.systemRoot().name());
        } finally {
            // The shared key is removed so later tests see the system root as it was.
            factory.systemRoot().remove("test.shared");
        }
    }
}
