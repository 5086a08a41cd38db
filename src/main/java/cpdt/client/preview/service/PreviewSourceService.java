package cpdt.client.preview.service;

import cpdt.artifact.model.PDFBoxArtifact;
import cpdt.domain.recon.InductionSetId;

import java.net.URL;

import javax.xml.transform.Source;

/**
 * This service interface is responsible for performing the necessary 
 * steps to get an artifact to be ready to create a preview.
 *
 */
public interface PreviewSourceService {
  /**
   * This method is responsible for polling for an induction set to be previewable
   * and then returning the source needed for the preview.
   */
  Source getPreviewSource(InductionSetId inductionSetId);

  /**
   * This method is responsible for polling for an induction set to be previewable
   * and then returning the artifact needed for the preview.
   */
  PDFBoxArtifact getPreviewArtifact(InductionSetId inductionSetId);

  /**
   * This method is responsible for taking the source fetched by the dao and creating
   * a file representation of the HTML page used for the preview the results of the induction.
   * @param source source of data coming in from the services
   */
  URL createPreviewPdf(Source source);

  /**
   * This method is responsible for taking the PDFBoxArtifact fetched by the dao and creating
   * a file representation of the HTML page used for the preview the results of the induction.
   * @param pdfBoxArtifact PDFBoxArtifact of data coming in from the services
   */
  URL createPreviewPdf(PDFBoxArtifact pdfBoxArtifact);
  
}
