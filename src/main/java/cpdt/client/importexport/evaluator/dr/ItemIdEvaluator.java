/*
 * Produces an empty string for a blank id; otherwise the trimmed, XML-escaped id goes inside a
 * reference fragment flagged as customer supplied.
 */
package cpdt.client.importexport.evaluator.dr;

import cpdt.client.importexport.evaluator.StringAttributeEvaluator;
import cpdt.domain.imp.ImportTemplate;
import cpdt.domain.imp.StringAttribute;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

// Wraps a customer-supplied item id in a reference element
public class ItemIdEvaluator extends StringAttributeEvaluator {

	
	public String evaluate(ImportTemplate template, StringAttribute attribute,
			String[] fields) {
		
		// super.evaluate calls the three-argument validate, which this class overrides with an
		// empty body, so mandatory, length and pattern checks are skipped. Only the mapping
		// bounds, the empty-value pattern and truncation still apply before trimming.
		String itemIdVal =  super.evaluate(template, attribute, fields).trim();
		
		StringBuilder strBuilder = new StringBuilder();
		if(!StringUtils.isEmpty(itemIdVal)){
		strBuilder.append("<reference>");
		strBuilder.append("<item-id>");
		strBuilder.append(StringEscapeUtils.escapeXml(itemIdVal));
		strBuilder.append("</item-id>");
		strBuilder.append("<customer-supplied-item-id>");
		strBuilder.append("true");
		strBuilder.append("</customer-supplied-item-id>");
		strBuilder.append("</reference>");
		}
		return strBuilder.toString();
	}

	
	public void validate(StringAttribute attribute, String value) {
	}

	
	public void validate(ImportTemplate template, StringAttribute attribute,
			String[] fields) {
	}

}
