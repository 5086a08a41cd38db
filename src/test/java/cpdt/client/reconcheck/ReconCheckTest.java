/*
 * Tests the recon checking service. The check result combines flags from the shipping and mailing
 * checks, warning from one and reminder from the other, with auto-billing off. The last check time
 * is stored and returned as the same Calendar object. The time held before, null here, is restored
 * and checked at the end.
 */
package cpdt.client.reconcheck;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cpdt.client.TestProgram;
import cpdt.client.reconcheck.service.ReconCheckingService;
import cpdt.domain.common.ReconCheckResult;

import java.util.Calendar;

import org.junit.jupiter.api.Test;

class ReconCheckTest {

    @Test
    void mergesTheShipAndMailChecksAndKeepsTheLastCheckTime() {
        ReconCheckingService service = TestProgram.bean(ReconCheckingService.class);
        ReconCheckResult check = service.getReconCheck();
        assertTrue(check.isWarning()); // from ship
        assertTrue(check.isReminder()); // from mail
        assertFalse(check.isAutoBilled());

        Calendar before = service.getLastCheckDateTime();
        Calendar now = Calendar.getInstance();
        service.setLastCheckDateTime(now);
        try {
            // assertSame shows the Calendar is held by reference rather than copied.
            assertSame(now, service.getLastCheckDateTime());
        } finally {
            service.setLastCheckDateTime(before);
        }
        assertNull(service.getLastCheckDateTime());
    }
}
