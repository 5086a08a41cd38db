/*
 * Implements InductionArtifactSourceDao with two remote clients. The XML source comes from the
 * mail service, which returns text that XmlTransformUtils.stringToSource wraps as a
 * javax.xml.transform.Source. The PDF artifact comes from the ship service as an already-bound
 * PDFBoxArtifact. Both methods turn their id arguments into strings with Objects.toString(x,
 * null), so a null id goes on as null. Neither method catches exceptions, so remote failures reach
 * the caller. Both remote clients are injected through setters and must be set before the matching
 * method is called.
 */
package cpdt.client.artifact.dao.http;

import cpdt.artifact.model.PDFBoxArtifact;
import cpdt.client.artifact.dao.InductionArtifactSourceDao;
import cpdt.client.remote.HttpDao;
import cpdt.domain.common.CustomerId;
import cpdt.domain.common.WorkgroupId;
import cpdt.domain.recon.InductionSetId;
import cpdt.util.xml.XmlTransformUtils;

import java.util.Objects;

import javax.xml.transform.Source;

import org.springframework.dao.DataRetrievalFailureException;

public class HttpInductionArtifactSourceDao extends HttpDao implements InductionArtifactSourceDao {

	private InductionArtifactSourceMailRemoteService inductionArtifactSourceMailRemoteService;
	private InductionArtifactSourceShipRemoteService inductionArtifactSourceShipRemoteService;
		
	@Override
	public Source getArtifactSource(CustomerId moboId, WorkgroupId wgId, InductionSetId indSetId, boolean reprint) throws DataRetrievalFailureException {
		// The mail endpoint returns a text body, so the string is converted here rather than bound
		// by the client.
		return XmlTransformUtils.stringToSource(inductionArtifactSourceMailRemoteService.getArtifactSource(Objects.toString(moboId, null), Objects.toString(wgId, null), Objects.toString(indSetId, null), reprint));
	}
	
	@Override
	public PDFBoxArtifact getPdfboxArtifact(CustomerId moboId, WorkgroupId wgId, InductionSetId indSetId, boolean reprint) throws DataRetrievalFailureException {
		// Unlike getArtifactSource, this needs no conversion because the ship endpoint returns XML
		// bound straight to PDFBoxArtifact.
		return inductionArtifactSourceShipRemoteService.getPdfBoxArtifact(Objects.toString(moboId, null), Objects.toString(wgId, null), Objects.toString(indSetId, null), reprint);
	}
	
	public void setInductionArtifactSourceMailRemoteService(InductionArtifactSourceMailRemoteService inductionArtifactSourceMailRemoteService) {
		this.inductionArtifactSourceMailRemoteService = inductionArtifactSourceMailRemoteService;
	}
	
	public void setInductionArtifactSourceShipRemoteService(InductionArtifactSourceShipRemoteService inductionArtifactSourceShipRemoteService) {
		this.inductionArtifactSourceShipRemoteService = inductionArtifactSourceShipRemoteService;
	}

}
