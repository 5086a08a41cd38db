/*
 * Fetches preview artifacts for an induction set from two remote services, passing the workgroup
 * from the inherited client state and the induction set id as path strings. The mail service
 * returns XML text, which is wrapped as a Source, while the ship service returns a PDFBoxArtifact
 * directly. Each lookup needs its service set through the matching setter first.
 */
package cpdt.client.preview.dao.http;

import cpdt.artifact.model.PDFBoxArtifact;
import cpdt.client.preview.dao.PreviewArtifactDao;
import cpdt.client.remote.HttpDao;
import cpdt.domain.recon.InductionSetId;
import cpdt.util.xml.XmlTransformUtils;

import java.util.Objects;

import javax.xml.transform.Source;

import org.springframework.dao.DataIntegrityViolationException;

/**
 * This class is responsible for getting the data needed to create an artifact view from the remote services.
 * 
 */
public class HttpPreviewArtifactDao extends HttpDao implements PreviewArtifactDao {

  private PreviewArtifactShipRemoteService previewArtifactShipRemoteService;
  private PreviewArtifactMailRemoteService previewArtifactMailRemoteService;

  @Override
  public Source getPreviewArtifact(InductionSetId indSetId) throws DataIntegrityViolationException {
    // Objects.toString with a null default sends null, not the text "null", when the workgroup or
    // id is absent.
    return XmlTransformUtils.stringToSource(
        previewArtifactMailRemoteService.
            getArtifact(Objects.toString(clientState.getWorkgroup(), null), Objects.toString(indSetId, null)));
  }

  @Override
  public PDFBoxArtifact getPreviewPDFBoxArtifact(InductionSetId indSetId) throws DataIntegrityViolationException {
    return previewArtifactShipRemoteService.
            getPDFBoxArtifact(Objects.toString(clientState.getWorkgroup(), null), Objects.toString(indSetId, null));
  }

  public void setPreviewArtifactShipRemoteService(PreviewArtifactShipRemoteService previewArtifactShipRemoteService) {
    this.previewArtifactShipRemoteService = previewArtifactShipRemoteService;
  }

  public void setPreviewArtifactMailRemoteService(PreviewArtifactMailRemoteService previewArtifactMailRemoteService) {
    this.previewArtifactMailRemoteService = previewArtifactMailRemoteService;
  }
}
