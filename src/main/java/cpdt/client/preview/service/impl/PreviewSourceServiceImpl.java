/*
 * Waits for an induction set to reach a finished status, fetches its preview artifact, and turns
 * it into a PDF plus an HTML page that points to it. getPreviewSource and getPreviewArtifact both
 * call poll, reject a failed or rejected set with its first message, and otherwise fetch the XML
 * source or PDFBox artifact through the artifact DAO. createPreviewPdf renders either result to a
 * temporary PDF, fills the HTML template with that PDF's path, and returns the HTML file's URL.
 * The collaborators and the template arrive through setters and must be set before use.
 */
package cpdt.client.preview.service.impl;

import cpdt.artifact.model.PDFBoxArtifact;
import cpdt.artifact.rendering.ArtifactPdfRenderer;
import cpdt.client.config.service.ReconConfigService;
import cpdt.client.exception.ClientCommonException;
import cpdt.client.exception.ClientCommonExceptionId;
import cpdt.client.preview.dao.PreviewArtifactDao;
import cpdt.client.preview.service.PreviewSourceService;
import cpdt.client.recon.dao.PreviewInductionSetDao;
import cpdt.client.util.ClientOsSupport;
import cpdt.domain.recon.InductionSetHeader;
import cpdt.domain.recon.InductionSetId;
import cpdt.domain.recon.InductionStatus;
import cpdt.rule.util.ApplicationMessages;
import cpdt.util.MessageIdentifier;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.xml.transform.Source;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.text.StrSubstitutor;
import org.apache.pdfbox.exceptions.COSVisitorException;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.dao.DataRetrievalFailureException;

/**
 * This service is responsible for tracking induction set sets and returning
 * a view of the artifact needed to render a mailing preview.
 *
 */
public class PreviewSourceServiceImpl implements PreviewSourceService {
  
  /**
   * Read repeatedly by poll to check the induction set's status.
   */
  private PreviewInductionSetDao previewInductionSetDao;
  private PreviewArtifactDao previewArtifactDao;
  /**
   * Supplies the number of polling attempts and the pause before each one, passed straight to
   * Thread.sleep as milliseconds.
   */
  private ReconConfigService configService;
  private ArtifactPdfRenderer artifactPdfRenderer;
  /**
   * Creates the temporary PDF and HTML files.
   */
  private ClientOsSupport clientOsSupport;
  /**
   * HTML text with a ${pdfFileAnchor} token that writeHtmlFile replaces with the PDF path.
   */
  private String fileTemplate;
  
  private final Logger logger = LoggerFactory.getLogger(getClass());
  
  // Log and file name text
  private static final String PREVIEW_ERROR = "preview() error: {}";
  private static final String PREVIEW_TXT = "preview";

  @Override
  public Source getPreviewSource(InductionSetId inductionSetId) {
    try {
      // Poll never returns null: it returns only a header it stopped on, and otherwise throws.
      InductionSetHeader inductionSetHeader = poll(inductionSetId);
      if((InductionStatus.FAILED.equals(inductionSetHeader.getStatus())) 
              || (InductionStatus.REJECTED.equals(inductionSetHeader.getStatus()))) {
          if (inductionSetHeader.getMessages() != null && !inductionSetHeader.getMessages().isEmpty()) {
              // The first message is cast to MessageIdentifier; a message of another type raises
              // ClassCastException, which the generic catch below wraps as PREVIEW_ERROR.
              throw new ClientCommonException((MessageIdentifier) inductionSetHeader.getMessages().get(0));
          } else{
            throw new ClientCommonException(ApplicationMessages.PREVIEW_ERROR);
          }
      }
      return previewArtifactDao.getPreviewArtifact(inductionSetId);
    } catch (ClientCommonException e) {
      logger.error(PREVIEW_ERROR, e.getMessage());
      // Rethrown unchanged so the specific message reaches the caller instead of being wrapped.
      throw e;
    } catch (Exception e) {
      logger.error(PREVIEW_ERROR, e.getMessage());
      // Timeouts, interruptions and DAO failures from poll or the fetch all end up here as
      // PREVIEW_ERROR with the cause attached.
      throw new ClientCommonException(ApplicationMessages.PREVIEW_ERROR, e);
    }
  }

  @Override
  public PDFBoxArtifact getPreviewArtifact(InductionSetId inductionSetId) {
    try {
      InductionSetHeader inductionSetHeader = poll(inductionSetId);
      if((InductionStatus.FAILED.equals(inductionSetHeader.getStatus())) 
              || (InductionStatus.REJECTED.equals(inductionSetHeader.getStatus()))) {
          if (inductionSetHeader.getMessages() != null && !inductionSetHeader.getMessages().isEmpty()) {
              throw new ClientCommonException((MessageIdentifier) inductionSetHeader.getMessages().get(0));
          } else{
            throw new ClientCommonException(ApplicationMessages.PREVIEW_ERROR);
          }
      }
      return previewArtifactDao.getPreviewPDFBoxArtifact(inductionSetId);
    } catch (ClientCommonException e) {
      logger.error(PREVIEW_ERROR, e.getMessage());
      throw e;
    } catch (Exception e) {
      logger.error(PREVIEW_ERROR, e.getMessage());
      throw new ClientCommonException(ApplicationMessages.PREVIEW_ERROR, e);
    }
  }

  /**
   * Sleeps, then reads the header, up to getMinPollingCount times, stopping early on PREVIEWABLE,
   * PRINTABLE, FAILED or REJECTED. For example, with a count of 3 and PREVIEWABLE on the second
   * read, loop is 1 at the break, so the header is returned. A count of 0 or less skips the loop
   * and throws the timeout at once.
   */
  private InductionSetHeader poll(InductionSetId indSetId) {
    int loop = 0;
    int retry = configService.getMinPollingCount();
    InductionSetHeader retrievedHeader = null;
    
    while (loop < retry) {
      try {
        // The sleep comes before each read, so even the first check waits one full polling
        // interval.
        Thread.sleep(configService.getPollingFrequency());
      } catch (InterruptedException ie) {
        throw new DataIntegrityViolationException(
            "Thread.sleep failed while waiting for the mailing preview to finish.", ie);
      }

      logger.debug("Calling previewInductionSetDao.getInductionSetHeader ({}/{})", loop + 1, retry);
      InductionSetHeader indSetHeader = previewInductionSetDao.getInductionSetHeader(indSetId);
      // A null header or any other status just counts as one more attempt.
      if(null != indSetHeader) {
        if(InductionStatus.PREVIEWABLE.equals(indSetHeader.getStatus()) || 
                InductionStatus.PRINTABLE.equals(indSetHeader.getStatus())) {
          retrievedHeader = indSetHeader;
          break;
        } else if((InductionStatus.FAILED.equals(indSetHeader.getStatus())) 
                || (InductionStatus.REJECTED.equals(indSetHeader.getStatus()))) {
          retrievedHeader = indSetHeader;
          break;
        }
      }
      loop++;
    }
    // Only reached with loop equal to retry when no break happened, since a break leaves loop
    // below retry.
    if (loop >= retry) {
      logger.error(
          "Timeout waiting for the getInductionSetHeaders to finish.");
      throw new DataRetrievalFailureException(
              "Timeout waiting for the getInductionSetHeaders to finish.");
    }
    return retrievedHeader;
  }
  
  /* (non-Javadoc)
   * @see cpdt.client.preview.service.PreviewSourceService#
   *             createPreviewPdf(javax.xml.transform.Source)
   */
  @Override
  public URL createPreviewPdf(Source source) {
    try {
      File pdfFile = writeToPDF(source);
      File htmlFile = writeHtmlFile(pdfFile);
      // The HTML page, not the PDF, is what the caller receives.
      return htmlFile.toURI().toURL();
    } catch (IOException e) {
      // The cause is not attached, so the underlying I/O error is lost here.
      throw new ClientCommonException(ClientCommonExceptionId.FILE_ACCESS_ERROR);
    }
  }
  
  /* (non-Javadoc)
   * @see cpdt.client.preview.service.PreviewSourceService#
   *             createPreviewPdf(cpdt.artifact.model.PDFBoxArtifact)
   */
  @Override
  public URL createPreviewPdf(PDFBoxArtifact pdfBoxArtifact) {
    try {
      File pdfFile = writeToPDF(pdfBoxArtifact);
      File htmlFile = writeHtmlFile(pdfFile);
      return htmlFile.toURI().toURL();
    } catch (IOException e) {
      throw new ClientCommonException(ClientCommonExceptionId.FILE_ACCESS_ERROR);
    }
  }
  
  private File writeToPDF(PDFBoxArtifact pdfBoxArtifact) throws IOException {
    // The file is created before rendering, so it exists even when rendering fails.
    File pdfFile = clientOsSupport.createTempFile(PREVIEW_TXT, ".pdf");
    PDDocument pdf = null;
    try (FileOutputStream fos = new FileOutputStream(pdfFile);
            BufferedOutputStream out = new BufferedOutputStream(fos)) {
      pdf = artifactPdfRenderer.render(pdfBoxArtifact);
      // Streams are closed by try-with-resources before the finally block closes the document.
      pdf.save(out);
    } catch (COSVisitorException ex) {
      // Converts the PDFBox save failure to IOException so createPreviewPdf reports it as
      // FILE_ACCESS_ERROR.
      throw new IOException();
    } finally {
      // Null when render threw, so there is nothing to close; close errors are ignored so they
      // cannot hide the result or the original exception.
      if (pdf != null) {
        try {
          pdf.close();
        } catch (final IOException e) {
          // Ignore
        }
      }
    }
    return pdfFile;
  }
  
  /**
   * Same steps as the PDFBoxArtifact version, but renders from the XML source.
   */
  private File writeToPDF(Source source) throws IOException {
    File pdfFile = clientOsSupport.createTempFile(PREVIEW_TXT, ".pdf");
    PDDocument pdf = null;
    try (FileOutputStream fos = new FileOutputStream(pdfFile);
            BufferedOutputStream out = new BufferedOutputStream(fos)) {
      pdf = artifactPdfRenderer.render(source);
      pdf.save(out);
    } catch (COSVisitorException ex) {
      throw new IOException();
    } finally {
      if (pdf != null) {
        try {
          pdf.close();
        } catch (final IOException e) {
          // Ignore
        }
      }
    }
    return pdfFile;
  }
  
  private File writeHtmlFile(File pdfFile) throws IOException {
    File htmlFile = clientOsSupport.createTempFile(PREVIEW_TXT, ".html");
    String pdfFilePath = pdfFile.toString();
    // Normalizes to forward slashes with a leading slash, e.g. C:\tmp\preview1.pdf becomes
    // /C:/tmp/preview1.pdf.
    pdfFilePath = pdfFilePath.replace('\\', '/');
    if (!pdfFilePath.startsWith("/")) {
      pdfFilePath = "/" + pdfFilePath;
    }
    Map<String, String> tokenMap = new HashMap<String, String>();
    tokenMap.put("pdfFileAnchor", pdfFilePath);
    StrSubstitutor tokenReplacer = new StrSubstitutor(tokenMap);
    // Replaces each ${pdfFileAnchor} in the template; other ${...} tokens are left as written.
    String result = tokenReplacer.replace(fileTemplate);
    
    // FileWriter uses the platform default encoding.
    try (FileWriter fileWriter = new FileWriter(htmlFile);) {
      try (BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);) {
        bufferedWriter.write(result);
      }
    }
    return htmlFile;
  }
  
  /**
   * @param previewInductionSetDao the previewInductionSetDao to set
   */
  public void setPreviewInductionSetDao(PreviewInductionSetDao previewInductionSetDao) {
    this.previewInductionSetDao = previewInductionSetDao;
  }

  /**
   * @param previewArtifactDao the previewArtifactDao to set
   */
  public void setPreviewArtifactDao(PreviewArtifactDao previewArtifactDao) {
    this.previewArtifactDao = previewArtifactDao;
  }

  /**
   * @param configService the configService to set
   */
  public void setConfigService(ReconConfigService configService) {
    this.configService = configService;
  }

  /**
   * @param artifactPdfRenderer the artifactPdfRenderer to set
   */
  public void setArtifactPdfRenderer(ArtifactPdfRenderer artifactPdfRenderer) {
    this.artifactPdfRenderer = artifactPdfRenderer;
  }

  /**
   * @param clientOsSupport the clientOsSupport to set
   */
  public void setClientOsSupport(ClientOsSupport clientOsSupport) {
    this.clientOsSupport = clientOsSupport;
  }

  /**
   * Reads the HTML template used for the preview page.
   * @param template stream holding the template
   * @throws IOException if the template cannot be read
   */
  public void setFileTemplate(InputStream template) throws IOException {
    // Reads the whole stream into memory using the platform default charset; the caller keeps
    // ownership of the stream.
    this.fileTemplate = IOUtils.toString(template);
  }
}
