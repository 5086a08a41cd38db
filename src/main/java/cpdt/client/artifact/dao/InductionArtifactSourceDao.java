/*
 * Source of induction-set artifacts for a customer, workgroup and induction set. One method gives
 * an XML transform Source and the other a PDFBoxArtifact. Each takes a reprint flag, and each
 * declares DataRetrievalFailureException for failed retrieval.
 */
package cpdt.client.artifact.dao;

import cpdt.artifact.model.PDFBoxArtifact;
import cpdt.domain.common.CustomerId;
import cpdt.domain.common.WorkgroupId;
import cpdt.domain.recon.InductionSetId;

import javax.xml.transform.Source;

import org.springframework.dao.DataRetrievalFailureException;

public interface InductionArtifactSourceDao {
	
	Source getArtifactSource(CustomerId moboId, WorkgroupId wgId, InductionSetId indSetId, boolean reprint) throws DataRetrievalFailureException;
	PDFBoxArtifact getPdfboxArtifact(CustomerId moboId, WorkgroupId wgId, InductionSetId indSetId, boolean reprint) throws DataRetrievalFailureException;
	
}
