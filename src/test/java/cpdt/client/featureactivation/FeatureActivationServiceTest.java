/*
 * Checks what the shared test program's FeatureActivationService reports as activated for the
 * active customer, another customer, a client registration and the system date. It also checks
 * that the same customer gets a different answer once the client state's category group code is
 * switched to "LM".
 */
package cpdt.client.featureactivation;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cpdt.client.TestProgram;
import cpdt.client.state.ClientState;
import cpdt.domain.common.CategoryGroupCode;
import cpdt.domain.common.ClientRegistrationId;
import cpdt.domain.common.CustomerId;
import cpdt.domain.common.FeatureActivationService;

import java.util.List;

import org.junit.jupiter.api.Test;

class FeatureActivationServiceTest {

    private final FeatureActivationService features = TestProgram.bean(FeatureActivationService.class);

    @Test
    void activatedFeaturesByCustomerRegistrationAndDate() {
        // The active customer comes from the shared ClientState bean, so the expected list depends
        // on how the test program sets that state up.
        CustomerId customer = TestProgram.bean(ClientState.class).getActiveCustomer();
        assertEquals(List.of("SHIP_PICKUP", "SHIP_RETURNS"), features.getActivatedFeatures(customer));
        assertEquals(List.of("SHIP_INTL"), features.getActivatedFeatures(new CustomerId("0007654321")));
        assertEquals(List.of("LOG_BY_CL_REG_ID"), features.getActivatedFeatures(new ClientRegistrationId("REG00042")));
        assertEquals(List.of("SHIP_PICKUP"), features.getActivatedFeaturesBySysDate());
    }

    @Test
    void aMailCategoryGroupAsksTheMailService() {
        ClientState state = TestProgram.bean(ClientState.class);
        CategoryGroupCode shipping = state.getCategoryGroupCode();
        state.setCategoryGroupCode(CategoryGroupCode.getInstance("LM"));
        // The category group code is held in the shared ClientState bean. The finally block puts
        // the old code back so that later tests do not run with "LM" still set.
        try {
            assertEquals(List.of("MAIL_PREVIEW"), features.getActivatedFeatures(state.getActiveCustomer()));
        } finally {
            state.setCategoryGroupCode(shipping);
        }
    }
}
