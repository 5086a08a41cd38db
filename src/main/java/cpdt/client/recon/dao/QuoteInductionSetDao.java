/*
 * Declares creation of a quote induction set for a delivery request, with partner discount on or
 * off.
 */
package cpdt.client.recon.dao;

import cpdt.domain.common.DeliveryRequestId;
import cpdt.domain.recon.InductionSetId;

import org.springframework.dao.DataIntegrityViolationException;

public interface QuoteInductionSetDao
{
	InductionSetId createMailingInductionSet(DeliveryRequestId drId, boolean partnerDiscountOn)
		throws DataIntegrityViolationException;
}
