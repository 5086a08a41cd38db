/*
 * Implements the contract description DAO over ContractDescriptionRemoteService, taking the
 * customer, workgroup and active customer from ClientState on each call. Lookup by id fetches the
 * full list and scans it, and falls back to a fresh blank description when nothing matches.
 */
package cpdt.client.contract.dao.http;

import cpdt.client.contract.dao.ContractDescriptionDao;
import cpdt.client.state.ClientState;
import cpdt.domain.common.ContractDescription;
import cpdt.domain.common.ContractId;
import cpdt.domain.common.CustomerId;
import cpdt.domain.common.WorkgroupId;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class HttpContractDescriptionDao implements ContractDescriptionDao {

	private ClientState clientState;
	private ContractDescriptionRemoteService contractDescriptionRemoteService;
	
	/**
	 * Unlike with other services, we do not throw an exception if getAll fails.
	 * It returns an empty list instead.
	 */
	@Override
	public List<ContractDescription> get() {
		CustomerId customerId = clientState.getMoboCustomer();
		WorkgroupId workgroupId = clientState.getWorkgroup();
		try{
			// Objects.toString with a null default passes a real null, not the text "null", when a
			// state value is unset. The active customer becomes the mailedByCust query parameter.
			return contractDescriptionRemoteService.getAll( Objects.toString(customerId, null), Objects.toString(workgroupId, null), Objects.toString(clientState.getActiveCustomer(), null));
		}
		catch(Exception e){
			return new ArrayList<ContractDescription>();
		}
	}

	@Override
	public ContractDescription get(ContractId contractId) {
		// Each lookup makes a full remote round trip; nothing is cached between calls.
		List<ContractDescription> allDesc = get();
		int size = allDesc.size();
		for(int i=0; i<size; i++){
			ContractDescription cd = allDesc.get(i);
			if(cd.getContractId().equals(contractId)){
				return cd;
			}
		}
		//Not found: return an empty description instead of null.
		ContractDescription desc = new ContractDescription();
		desc.setCustomerId(clientState.getMoboCustomer());
		desc.setContractId(contractId);
		desc.setDescription("");
		return desc;
	}

	@Override
	public void set(ContractId contractId, String description) {
		CustomerId customerId = clientState.getMoboCustomer();
		WorkgroupId workgroupId = clientState.getWorkgroup();
		
		// Builds a whole new description rather than changing a fetched one, so only the id, text
		// and customer are sent.
		ContractDescription desc = new ContractDescription();
		desc.setContractId(contractId);
		desc.setDescription(description);
		desc.setCustomerId(customerId);
		
		contractDescriptionRemoteService.update( Objects.toString(customerId, null), Objects.toString(workgroupId, null), Objects.toString(contractId, null), 
		        Objects.toString(clientState.getActiveCustomer(), null), desc);
	}
	
	public void setClientState(ClientState clientState) {
		this.clientState = clientState;
	}

	public void setContractDescriptionRemoteService(ContractDescriptionRemoteService contractDescriptionRemoteService) {
		this.contractDescriptionRemoteService = contractDescriptionRemoteService;
	}
	
}
