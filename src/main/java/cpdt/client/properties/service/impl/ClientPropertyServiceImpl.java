/*
 * Passes each call straight to the injected ClientPropertyDao, so key normalization and
 * null-as-delete behaviour come from that DAO.
 */
package cpdt.client.properties.service.impl;

import cpdt.client.properties.dao.ClientPropertyDao;
import cpdt.client.properties.service.ClientPropertyService;

public class ClientPropertyServiceImpl implements ClientPropertyService {
	
	@Override
	public String get(String name) {
		return clientPropertyDao.get(name);
	}
	
	@Override
	public void saveOrUpdate(String name, String value) {
		clientPropertyDao.saveOrUpdate(name, value);
	}
	
	public void setClientPropertyDao(ClientPropertyDao clientPropertyDao) {
		this.clientPropertyDao = clientPropertyDao;
	}
	
	/**
	 * Set through the setter before use; a call without it throws NullPointerException.
	 */
	private ClientPropertyDao clientPropertyDao;

}
