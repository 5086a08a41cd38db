/*
 * Declares lookups that return activated feature names as string lists, keyed by customer, by
 * client registration, or by system date.
 */
package cpdt.client.featureactivation.service.dao;

import cpdt.domain.common.ClientRegistrationId;
import cpdt.domain.common.CustomerId;

import java.util.List;

public interface FeatureActivationDao {

	List<String> getActivatedFeatures(CustomerId customerId);

	List<String> getActivatedFeatures(ClientRegistrationId clientRegId);

	List<String> getActivateFeaturesBySysDate();

}
