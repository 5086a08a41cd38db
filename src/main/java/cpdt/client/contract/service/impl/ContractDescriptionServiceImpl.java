/*
 * Delegates each ContractDescriptionService call straight to the injected ContractDescriptionDao,
 * adding no logic or caching. Error handling and the not-found fallback therefore depend on which
 * DAO is wired in, for example the HTTP one's empty list on failure.
 */
package cpdt.client.contract.service.impl;

import cpdt.client.contract.dao.ContractDescriptionDao;
import cpdt.client.contract.service.ContractDescriptionService;
import cpdt.domain.common.ContractDescription;
import cpdt.domain.common.ContractId;

import java.util.List;

public class ContractDescriptionServiceImpl implements ContractDescriptionService {
	
	private ContractDescriptionDao contractDescriptionDao;

	@Override
	public ContractDescription getContractDescription(ContractId contractId) {
		return contractDescriptionDao.get(contractId);
	}
	
	@Override
	public List<ContractDescription> getContractDescriptions() {
		return contractDescriptionDao.get();
	}

	@Override
	public void setContractDescription(ContractId contractId, String description) {
		contractDescriptionDao.set(contractId, description);
	}
	
	/**
	 * Must be called before any service method, or each call throws NullPointerException.
	 */
	public void setContractDescriptionDao(ContractDescriptionDao contractDescriptionDao) {
		this.contractDescriptionDao = contractDescriptionDao;
	}
	
}
