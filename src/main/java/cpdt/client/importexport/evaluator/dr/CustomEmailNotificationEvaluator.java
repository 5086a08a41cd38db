/*
 * Builds a client notification email XML fragment from the template's "client-Email-Address"
 * attribute, whatever attribute it is called for. Shipment, exception and delivery notices are
 * always set to true. The address is evaluated by the evaluator the shared factory returns for
 * that attribute, so its checks apply. An empty address yields an empty string and no element.
 */
package cpdt.client.importexport.evaluator.dr;

import cpdt.client.importexport.evaluator.ImportAttributeEvaluatorFactory;
import cpdt.domain.imp.ImportAttribute;
import cpdt.domain.imp.ImportAttributeEvaluator;
import cpdt.domain.imp.ImportTemplate;
import cpdt.domain.imp.StringAttribute;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

public class CustomEmailNotificationEvaluator implements ImportAttributeEvaluator<StringAttribute> {

	
	public String evaluate(ImportTemplate template, StringAttribute attribute,
			String[] fields) {
		
		ImportAttributeEvaluatorFactory evalFactory = ImportAttributeEvaluatorFactory.instance();
		ImportAttribute clientEmail = template.getNamedAttribute("client-Email-Address");
		ImportAttributeEvaluator clientEmailEval = evalFactory.getImportAttributeEvaluator(clientEmail);
		String emailVal = clientEmailEval.evaluate(template, clientEmail, fields);
		
		if(StringUtils.isEmpty(emailVal)){
			return "";
		}
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append("<client-notif-email>");
			strBuilder.append("<email>");
			// Escaped so characters like & or < in the address become entities, e.g. &amp;, inside
			// the fragment.
			strBuilder.append(StringEscapeUtils.escapeXml(emailVal));
			strBuilder.append("</email>");
			strBuilder.append("<on-shipment>true</on-shipment>");
			strBuilder.append("<on-exception>true</on-exception>");
			strBuilder.append("<on-delivery>true</on-delivery>");
		strBuilder.append("</client-notif-email>");
		
		return strBuilder.toString();
	}

	
	/**
	 * Both validate overloads do nothing; checks come only from the address evaluator run inside
	 * evaluate.
	 */
	public void validate(StringAttribute attribute, String value) {
	}

	
	public void validate(ImportTemplate template, StringAttribute attribute,
			String[] fields) {
	}

}
