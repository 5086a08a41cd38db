package cpdt.client.recon.service.impl;

import cpdt.domain.mailing.preview.MailingPreview;
import cpdt.domain.recon.InductionSetId;

/**
 * Builds a MailingPreview object for a single induction set.
 */
public interface InductionSetMailingPreviewService {
	/**
	 * Get the  Mailing Preview for the specified induction set
	 * 
	 * @param indSetId
	 *  
	 * @return <code>MailingPreview</code> 
	 */
	public MailingPreview getMailingPreview(InductionSetId indSetId);
}
