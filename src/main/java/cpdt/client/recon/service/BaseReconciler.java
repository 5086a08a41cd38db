package cpdt.client.recon.service;

import cpdt.client.exception.ClientCommonException;
import cpdt.domain.common.CustomerId;
import cpdt.domain.recon.InductionSetHeader;
import cpdt.domain.recon.ReconciliationSetId;

import java.util.Collection;

/**
 * This interface provides the basic reconciliation operations
 */
public interface BaseReconciler {
	/**
	 * Do the basic preparation before reconciling a list of DRs
	 * 
	 * @param moboId
	 * @return
	 */
	public ReconciliationSetId beginSession(CustomerId moboId);

	/**
	 * Do the basic cleanup after reconciling a list of DRs
	 * 
	 */
	public void endSession();

	/**
	 * Process the list of DRs. This is a synchronous processing
	 * 
	 * @param moboId
	 * @param indSetHeaders
	 * @return
	 * @throws ClientCommonException
	 */
	public int reconcile(CustomerId moboId, Collection<InductionSetHeader> indSetHeaders)
		throws ClientCommonException;
}
