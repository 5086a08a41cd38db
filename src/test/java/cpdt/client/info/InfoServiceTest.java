/*
 * Reads the InfoService map and checks the client and server build ids and dates, the client
 * registration id, and that getClientVersion matches the client build id.
 */
package cpdt.client.info;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cpdt.client.TestProgram;
import cpdt.client.info.service.InfoService;

import java.util.Map;

import org.junit.jupiter.api.Test;

class InfoServiceTest {

    @Test
    void combinesTheClientBuildTheServerBuildAndTheRegistration() {
        InfoService infoService = TestProgram.bean(InfoService.class);
        Map<String, String> info = infoService.getInfo();

        assertEquals("1.0", info.get(InfoService.CLIENT_BUILD_ID));
        assertEquals("2026-12-17", info.get(InfoService.CLIENT_BUILD_DATE));
        assertEquals("2.0.1", info.get(InfoService.SERVER_BUILD_ID));
        assertEquals("2026-12-01 10:00", info.get(InfoService.SERVER_BUILD_DATE));
        assertEquals("REG00042", info.get(InfoService.CLIENT_REG_ID));
        // The client version is the same value stored under CLIENT_BUILD_ID.
        assertEquals("1.0", infoService.getClientVersion());
    }
}
