/*
 * Lists activated feature names, looked up by customer id, by client registration id, or with no
 * argument.
 */
package cpdt.domain.common;

import java.util.List;

public interface FeatureActivationService {

    List<String> getActivatedFeatures(CustomerId customerId);

    List<String> getActivatedFeatures(ClientRegistrationId registrationId);

    List<String> getActivatedFeaturesBySysDate();
}
