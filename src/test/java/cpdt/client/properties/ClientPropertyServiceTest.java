/*
 * Tests the client property service taken from the test program's beans. A name holds one value: a
 * second save replaces it and saving null removes it. Names are trimmed and upper-cased before
 * storage, so differently written forms reach the same setting.
 */
package cpdt.client.properties;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import cpdt.client.TestProgram;
import cpdt.client.properties.service.ClientPropertyService;

import org.junit.jupiter.api.Test;

class ClientPropertyServiceTest {

    private final ClientPropertyService properties = TestProgram.bean(ClientPropertyService.class);

    @Test
    void storesReplacesAndWithNullDeletesASetting() {
        properties.saveOrUpdate("test.colour", "blue");
        properties.saveOrUpdate("test.colour", "green");
        assertEquals("green", properties.get("test.colour"));

        properties.saveOrUpdate("test.colour", null);
        assertNull(properties.get("test.colour"));
    }

    @Test
    void namesAreTrimmedAndUpperCased() {
        properties.saveOrUpdate(" test.size ", "10");
        try {
            assertEquals("10", properties.get("TEST.SIZE"));
        } finally {
            // Cleanup passes the untrimmed lower-case name and still removes the setting, because
            // of the same normalisation the test checks.
            properties.saveOrUpdate("test.size", null);
        }
    }
}
