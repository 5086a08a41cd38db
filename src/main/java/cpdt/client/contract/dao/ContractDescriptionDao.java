/*
 * Reads every contract description, reads one by contract id, or sets the text for a contract id.
 */
package cpdt.client.contract.dao;

import cpdt.domain.common.ContractDescription;
import cpdt.domain.common.ContractId;

import java.util.List;

public interface ContractDescriptionDao {
	List<ContractDescription> get();
	ContractDescription get(ContractId contractId); // Returns a newly made object!
	void set(ContractId contractId, String description);
}
