/*
 * Fetches update information for the client's current version. The version comes from InfoService,
 * and the DAO does the remote lookup. Errors are logged and swallowed, so callers always get a
 * non-null ClientAppUpdate.
 */
package cpdt.client.appupdate.impl;

import cpdt.client.appupdate.ClientAppUpdateService;
import cpdt.client.appupdate.dao.AppUpdateDao;
import cpdt.client.info.service.InfoService;
import cpdt.domain.update.ClientAppUpdate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClientAppUpdateServiceImpl implements ClientAppUpdateService {

	private final Logger logger = LoggerFactory.getLogger(ClientAppUpdateServiceImpl.class);

	private InfoService infoService;
	private AppUpdateDao appUpdateDao;

	/**
	 * InfoService comes through the constructor, while the DAO is injected later through
	 * setAppUpdateDao.
	 */
	public ClientAppUpdateServiceImpl(InfoService infoService) {
		this.infoService = infoService;
	}

	@Override
	public ClientAppUpdate getNewVersionInformation() {

		String currentVersion = infoService.getClientVersion();
		// This empty object is what the caller gets if the DAO throws; it is not used if the DAO
		// returns normally.
		ClientAppUpdate update = new ClientAppUpdate();

		// Any exception, including a NullPointerException from an unset DAO, is caught here and
		// never reaches the caller.
		try {
			update = appUpdateDao.getNewVersionInformation(currentVersion);
		} catch (Exception e) {
			logger.error("cannot determine update version", e);
			// ignore errors
		}

		return update;
	}

	public void setAppUpdateDao(AppUpdateDao appUpdateDao) {
		this.appUpdateDao = appUpdateDao;
	}

}
