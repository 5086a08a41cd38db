package cpdt.client.preview.dao;

import cpdt.artifact.model.PDFBoxArtifact;
import cpdt.domain.recon.InductionSetId;

import javax.xml.transform.Source;

import org.springframework.dao.DataIntegrityViolationException;

/**
 * This interface is responsible for getting a preview artifact from the service.
 *
 */
public interface PreviewArtifactDao {

  /**
   * This method is responsible for getting a preview artifact source from the service.
   * @param indSetId - induction set ID
   * @return - Source object
   * 
   * @throws DataIntegrityViolationException
   */
  Source getPreviewArtifact(InductionSetId indSetId) throws DataIntegrityViolationException;

  /**
   * This method is responsible for getting a preview artifact from the service
   * using pdf box.
   * @param inductionSetId - induction set ID
   * @return - PDFBoxArtifact object
   *
   * @throws DataIntegrityViolationException
   */
  PDFBoxArtifact getPreviewPDFBoxArtifact(InductionSetId inductionSetId) throws DataIntegrityViolationException;
}
