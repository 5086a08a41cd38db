/*
 * Keeps the client's registration in step between a local and a remote store and publishes the
 * resulting id. checkRegistration stamps the current client version and user onto the local record
 * and sends it to the remote store's create. Whatever comes back is stored locally, created on
 * first run and updated afterwards. Its id then goes to the IDGenerator as system id and to
 * ClientState, so all five collaborators must be set through the setters before the first call.
 */
package cpdt.client.registration.service.impl;

import cpdt.client.info.service.InfoService;
import cpdt.client.registration.dao.ClientRegistrationDao;
import cpdt.client.registration.service.ClientRegistrationService;
import cpdt.client.state.ClientState;
import cpdt.domain.common.ClientRegistration;
import cpdt.domain.common.UserId;
import cpdt.domain.idgenerator.IDGenerator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClientRegistrationServiceImpl implements ClientRegistrationService {

	private final Logger logger = LoggerFactory.getLogger(ClientRegistrationServiceImpl.class);

	private ClientState clientState;
	private InfoService infoService;
	private ClientRegistrationDao localRegistrationDao;
	private ClientRegistrationDao remoteRegistrationDao;
	private IDGenerator idGenerator;


	public ClientRegistrationServiceImpl() {
		super();
	}

	@Override
	public ClientRegistration checkRegistration() {
		final UserId uid = clientState.getUserId();
		final String version = infoService.getClientVersion();
		ClientRegistration newRemoteReg;
		// get is called with a null key to read the stored local registration; a null result is
		// handled as the first run.
		ClientRegistration localReg = localRegistrationDao.get(null);
		logger.info("clientRegistration was {}", localReg);
		if (localReg == null) {
			localReg = new ClientRegistration();
			localReg.setVersion(version);
			localReg.setLoginUser(uid);
			// On first run any exception from the remote create propagates to the caller, so
			// nothing is written locally.
			newRemoteReg = remoteRegistrationDao.create(localReg);
			logger.info("new clientRegistration is {}", newRemoteReg);
			localRegistrationDao.create(newRemoteReg);
		} else {
			localReg.setVersion(version);
			localReg.setLoginUser(uid);
			// For an existing record a failure of the remote create or of the local update is
			// tolerated: the catch falls back to the local record, which already carries the new
			// version and user, so the id comes from the previously stored registration.
			try {
				newRemoteReg = remoteRegistrationDao.create(localReg);
				if (!localReg.equals(newRemoteReg)) {
					logger.info("clientRegistration changed to {}", newRemoteReg);
				} else {
					logger.debug("remote clientRegistration is {}", newRemoteReg);
				}
				localRegistrationDao.update(newRemoteReg);
			} catch (Exception ex) {
				newRemoteReg = localReg;
				logger.warn("clientRegistration error", ex);
			}
		}
		// Both targets receive the id of the record being returned, so the local fallback hands on
		// the last stored id.
		idGenerator.setSystemId(newRemoteReg.getId().toString());
		clientState.setClientRegistrationId(newRemoteReg.getId());
		return newRemoteReg;
	}

	public void setInfoService(InfoService infoService) {
		this.infoService = infoService;
	}

	public void setClientState(ClientState clientState) {
		this.clientState = clientState;
	}

	public void setLocalRegistrationDao(ClientRegistrationDao localRegistrationDao) {
		this.localRegistrationDao = localRegistrationDao;
	}

	public void setRemoteRegistrationDao(ClientRegistrationDao remoteRegistrationDao) {
		this.remoteRegistrationDao = remoteRegistrationDao;
	}

	public void setIdGenerator(IDGenerator idGenerator) {
		this.idGenerator = idGenerator;
	}

}
