/*
 * Builds a MailingPreview for one induction set in three steps. The DAO supplies the EOD mailing
 * preview as an XML Source, and an XSLT transformer rewrites it into a string using a Lang
 * parameter taken from the client locale. The XML mapper then turns that string into the object.
 * All four collaborators are injected through setters and must be set before getMailingPreview
 * runs.
 */
package cpdt.client.recon.service.impl;

import cpdt.client.recon.dao.PreviewInductionSetDao;
import cpdt.client.state.ClientState;
import cpdt.domain.mailing.preview.MailingPreview;
import cpdt.domain.mapper.JavaXMLMapper;
import cpdt.domain.recon.InductionSetId;
import cpdt.util.LocaleUtil;
import cpdt.util.xml.XsltXmlTransformer;

import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamResult;

public class InductionSetMailingPreviewServiceImpl implements
		InductionSetMailingPreviewService {
	
	private PreviewInductionSetDao previewInductionSetDao;

	private ClientState clientState;

	private JavaXMLMapper javaXmlMapper;
	
	private XsltXmlTransformer mailingPreviewTransformer;
	
	public MailingPreview getMailingPreview(InductionSetId indSetId) {
	
		Source source = previewInductionSetDao.getEodMailingPreview(indSetId);
		String mailingPreviewXml = transform(source);
		// The cast assumes the mapper returns a MailingPreview for this XML; any other type fails
		// with ClassCastException.
		return (MailingPreview) javaXmlMapper.getObject(mailingPreviewXml);
	}
	
	private String transform(Source source){
		StringWriter sw = new StringWriter();
		StreamResult sr = new StreamResult(sw);

		Map<String, Object> params = new HashMap<String, Object>();
		// Lang is the only stylesheet parameter; the locale is passed through LocaleUtil's
		// web-service filter rather than used raw.
		params.put("Lang", LocaleUtil
				.getWebserviceLocaleFilter(clientState.getLocale()));
		mailingPreviewTransformer.transform(source, sr, params);
		return sw.toString();
	}

	public void setJavaXmlMapper(JavaXMLMapper javaXmlMapper) {
		this.javaXmlMapper = javaXmlMapper;
	}
	
	public void setMailingPreviewTransformer(XsltXmlTransformer mailingPreviewTransformer) {
		this.mailingPreviewTransformer = mailingPreviewTransformer;
	}

	public void setPreviewInductionSetDao(PreviewInductionSetDao previewInductionSetDao) {
		this.previewInductionSetDao = previewInductionSetDao;
	} 

	public void setClientState(ClientState clientState) {
		this.clientState = clientState;
	} 

}
