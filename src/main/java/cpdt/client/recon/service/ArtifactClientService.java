package cpdt.client.recon.service;

import cpdt.artifact.rendering.ArtifactRenderException;
import cpdt.domain.common.CustomerId;
import cpdt.domain.recon.InductionSetId;

import java.util.Collection;

import javax.xml.transform.Source;

import org.springframework.dao.DataRetrievalFailureException;

/**
 * Used to create and process artifacts for delivery requests; typically created
 * after reconciliation, but can be created anytime for already delivered
 * requests.
 */
public interface ArtifactClientService {
	/**
	 * Render the artifacts for the specified induction sets.
	 * 
	 * @param msid
	 * @param csids
	 * @throws DataRetrievalFailureException
	 * @throws ArtifactRenderException
	 */
	public void renderArtifact(CustomerId msid, Collection<InductionSetId> csids)
		throws DataRetrievalFailureException, ArtifactRenderException;

	/**
	 * Render the PDFBox artifacts for the specified induction sets.
	 * 
	 * @param msid
	 * @param csids
	 * @throws DataRetrievalFailureException
	 * @throws ArtifactRenderException
	 */
	public void renderPdfboxArtifact(CustomerId msid, Collection<InductionSetId> csids)
		throws DataRetrievalFailureException, ArtifactRenderException;

	/**
	 * Reprint the specified induction set
	 * 
	 * @param csid
	 * @throws DataRetrievalFailureException
	 * @throws ArtifactRenderException
	 */
	public void reprintArtifact(InductionSetId csid);

	/**
	 * Reprint the PDFBox artifacts for the specified induction set
	 * 
	 * @param csid
	 * @throws DataRetrievalFailureException
	 * @throws ArtifactRenderException
	 */
	public void reprintPDFBoxArtifact(InductionSetId csid);

	/**
	 * Fetch the specified reprint artifact source.
	 * 
	 * @param csid
	 * @return the reprint artifact source
	 */
	public Source getReprintArtifactSource(InductionSetId csid);
}
