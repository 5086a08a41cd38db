/*
 * Builds the second client notification email XML fragment from three other template attributes:
 * "client-Email-Address2", "notify-Recipient-Indicator" and
 * "delivery-email-notification-indicator". Each is evaluated through the evaluator the shared
 * factory returns for it. The two indicators decide the on-shipment, on-exception and on-delivery
 * flags, and an empty address yields an empty string.
 */
package cpdt.client.importexport.evaluator.dr;

import cpdt.client.importexport.evaluator.ImportAttributeEvaluatorFactory;
import cpdt.domain.imp.ImportAttribute;
import cpdt.domain.imp.ImportAttributeEvaluator;
import cpdt.domain.imp.ImportTemplate;
import cpdt.domain.imp.StringAttribute;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

public class Email2NotificationEvaluator implements ImportAttributeEvaluator<StringAttribute> {

	
	public String evaluate(ImportTemplate template, StringAttribute attribute,
			String[] fields) {
		
		ImportAttributeEvaluatorFactory evalFactory = ImportAttributeEvaluatorFactory.instance();
		ImportAttribute clientEmail2 = template.getNamedAttribute("client-Email-Address2");
		ImportAttribute notifyRecipientInd = template.getNamedAttribute("notify-Recipient-Indicator");
		ImportAttributeEvaluator notifyRecipientIndEval = evalFactory.getImportAttributeEvaluator(notifyRecipientInd);
		ImportAttributeEvaluator clientEmail2Eval = evalFactory.getImportAttributeEvaluator(clientEmail2);
		
		// Both values are evaluated before the emptiness check, so a failing indicator still
		// raises its error when no address is given.
		String flagVal = notifyRecipientIndEval.evaluate(template, notifyRecipientInd, fields);
		String emailVal2 = clientEmail2Eval.evaluate(template, clientEmail2, fields);		
		String deliveryFlagVal = getDeliveryIndVal(template, fields);
		
		// With delivery-only notification, shipment and exception notices are switched off
		String deliveryFlag = flagVal;
		// Worked cases: notify "true" with delivery-only "true" gives shipment false, exception
		// false and delivery true. With delivery-only "", all three copy the notify value. The
		// comparison is case-sensitive, so "TRUE" does not count.
		if(deliveryFlagVal.equals("true")){
			flagVal = "false";
		}
		
		StringBuilder strBuilder = new StringBuilder();
		if(!StringUtils.isEmpty(emailVal2)){
		strBuilder.append("<client-notif-email2>");
			strBuilder.append("<email>");
			strBuilder.append(StringEscapeUtils.escapeXml(emailVal2));
			strBuilder.append("</email>");
			strBuilder.append("<on-shipment>");
			strBuilder.append(flagVal);
			strBuilder.append("</on-shipment>");
			strBuilder.append("<on-exception>");
			strBuilder.append(flagVal);
			strBuilder.append("</on-exception>");
			strBuilder.append("<on-delivery>");
			strBuilder.append(deliveryFlag);
			strBuilder.append("</on-delivery>");
		strBuilder.append("</client-notif-email2>");
		}
		
		return strBuilder.toString();
	}

	/**
	 * utility to get delivery only flag; empty when it cannot be evaluated
	 */
	
	private String getDeliveryIndVal(ImportTemplate template, String[] fields){
		// Any exception during lookup or evaluation, such as a validation failure, is swallowed
		// and treated as no delivery-only setting.
		ImportAttributeEvaluatorFactory evalFactory = ImportAttributeEvaluatorFactory.instance();
		String deliveryFlagVal ="";
		try{
		ImportAttribute deliveryOnlyInd = template.getNamedAttribute("delivery-email-notification-indicator");
		ImportAttributeEvaluator deliveryOnlyIndEval = evalFactory.getImportAttributeEvaluator(deliveryOnlyInd);
		deliveryFlagVal = deliveryOnlyIndEval.evaluate(template, deliveryOnlyInd, fields);
		return deliveryFlagVal;
		}
		catch(Exception e){
			return "";
		}
		
	}

	
	/**
	 * The validate overloads are empty; checks come from the evaluators of the three attributes
	 * read in evaluate.
	 */
	public void validate(StringAttribute attribute, String value) {
	}

	
	public void validate(ImportTemplate template, StringAttribute attribute,
			String[] fields) {
	}

}
