/*
 * Contract description operations for clients: list all, look up one by id, or set one's text.
 */
package cpdt.client.contract.service;

import cpdt.domain.common.ContractDescription;
import cpdt.domain.common.ContractId;

import java.util.List;

public interface ContractDescriptionService {

	List<ContractDescription> getContractDescriptions();
	
	ContractDescription getContractDescription(ContractId contractId);
	
	void setContractDescription(ContractId contractId, String description);
	
}
