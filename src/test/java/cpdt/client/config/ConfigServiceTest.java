/*
 * Checks configuration getters fed from the server's config entries, through ConfigService and
 * ReconConfigService, and a feature switch that depends on the client's operating system.
 * FeatureAuthorizationService decides from what ClientOsSupport reports about the machine.
 */
package cpdt.client.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cpdt.client.TestProgram;
import cpdt.client.config.service.ConfigService;
import cpdt.client.config.service.FeatureAuthorizationService;
import cpdt.client.config.service.ReconConfigService;
import cpdt.client.config.service.impl.FeatureAuthorizationServiceImpl;
import cpdt.client.util.ClientOsSupportImpl;

import org.junit.jupiter.api.Test;

class ConfigServiceTest {

    @Test
    void gettersAnswerFromTheServersConfigEntries() {
        ConfigService config = TestProgram.bean(ConfigService.class);
        assertEquals("http://localhost/help", config.getHelpCentreUrl());
        assertEquals(50, config.getDrBulkCreateSize());
        assertEquals(900000L, config.getMetricsPeriod());
        assertEquals(1000L, TestProgram.bean(ReconConfigService.class).getPollingFrequency());
        // an entry the server does not have
        assertEquals(null, config.getLiveChatUrl());
        // An entry whose value is not a number surfaces as a NumberFormatException from the getter
        // rather than as a default.
        assertThrows(NumberFormatException.class, config::getOrderExportMaxDateRange);
    }

    @Test
    void theScaleIsAllowedExceptOnAMac() {
        FeatureAuthorizationService features = TestProgram.bean(FeatureAuthorizationService.class);
        // On the test machine the OS support reports no Mac, so both features asked about are
        // allowed.
        assertTrue(features.isAllowed(FeatureAuthorizationService.SCALE));
        assertTrue(features.isAllowed("labels"));

        // A directly built implementation needs only its OS support set to answer isAllowed. The
        // anonymous subclass forces the Mac answer whatever machine runs the test.
        FeatureAuthorizationServiceImpl onMac = new FeatureAuthorizationServiceImpl();
        onMac.setClientOsSupport(new ClientOsSupportImpl() {
            @Override
            public boolean isMac() {
                return true;
            }
        });
        // On a Mac the scale is refused while other features stay allowed.
        assertFalse(onMac.isAllowed("Scale"));
        assertTrue(onMac.isAllowed("labels"));
    }
}
