/*
 * Service layer that forwards each feature activation lookup unchanged to an injected
 * FeatureActivationDao, which decides which remote backend answers.
 */
package cpdt.client.featureactivation.service.impl;

import cpdt.client.featureactivation.service.dao.FeatureActivationDao;
import cpdt.domain.common.ClientRegistrationId;
import cpdt.domain.common.CustomerId;
import cpdt.domain.common.FeatureActivationService;

import java.util.List;

public class FeatureActivationServiceImpl implements FeatureActivationService {

	/**
	 * Package-private and assigned only through setFeatureActivationDao, so every lookup throws
	 * NullPointerException until it is set.
	 */
	FeatureActivationDao featureActivationDao;
	
	public List<String> getActivatedFeatures(CustomerId customerId) {
		return featureActivationDao.getActivatedFeatures(customerId);
	}
	
	@Override
	public List<String> getActivatedFeatures(ClientRegistrationId registrationId) {
		return featureActivationDao.getActivatedFeatures(registrationId);
	}


	/**
	 * Takes no customer argument, because the HTTP DAO reads the active customer from client
	 * state.
	 */
	public List<String> getActivatedFeaturesBySysDate() {
		return featureActivationDao.getActivateFeaturesBySysDate();
	}
	
	public void setFeatureActivationDao(
			FeatureActivationDao featureActivationDao) {
		this.featureActivationDao = featureActivationDao;
	}
	
}
