/*
 * Declares operations on preview induction sets. They create a set from a header or for a delivery
 * request, fetch a header, delete a mailing preview, and return the Eod mailing preview as an XML
 * Source. Every method declares Spring's DataIntegrityViolationException.
 */
package cpdt.client.recon.dao;

import cpdt.domain.common.DeliveryRequestId;
import cpdt.domain.recon.InductionSetHeader;
import cpdt.domain.recon.InductionSetId;

import javax.xml.transform.Source;

import org.springframework.dao.DataIntegrityViolationException;

public interface PreviewInductionSetDao
{
	InductionSetId createDistPreviewInductionSetHeader(InductionSetHeader indSetHeader) throws DataIntegrityViolationException;

	InductionSetId createMailingInductionSet(DeliveryRequestId drId) throws DataIntegrityViolationException;

	InductionSetHeader getInductionSetHeader(InductionSetId indSetId) throws DataIntegrityViolationException;

	void deleteMailingPreviewInductionSet(InductionSetId indSetId) throws DataIntegrityViolationException;

	Source getEodMailingPreview(InductionSetId indSetId) throws DataIntegrityViolationException;
}
