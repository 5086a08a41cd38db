/*
 * Fetches a template by name as raw bytes from the remote template service, which must be set
 * through the setter before use.
 */
package cpdt.client.print.dao.http;

import cpdt.artifact.rendering.dao.PdfBoxTemplateDao;

public class HttpPdfBoxTemplateDao implements PdfBoxTemplateDao {
    private PdfBoxTemplateRemoteService pdfBoxTemplateRemoteService;

    public byte[] getTemplate(String template) {
        return pdfBoxTemplateRemoteService.get(template);
    }

    public void setPdfBoxTemplateRemoteService(PdfBoxTemplateRemoteService remoteService) {
        pdfBoxTemplateRemoteService = remoteService;
    }
}
