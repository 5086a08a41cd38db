/*
 * Builds the primary client notification email XML fragment. The address comes from
 * "client-Email-Address", the general flag from "notify-Recipient-Indicator", and an optional
 * delivery-only flag from "delivery-email-notification-indicator". Each is run through the
 * evaluator the shared factory returns for it. The attribute passed in is not itself read, and an
 * empty address yields an empty string.
 */
package cpdt.client.importexport.evaluator.dr;

import cpdt.client.importexport.evaluator.ImportAttributeEvaluatorFactory;
import cpdt.domain.imp.ImportAttribute;
import cpdt.domain.imp.ImportAttributeEvaluator;
import cpdt.domain.imp.ImportTemplate;
import cpdt.domain.imp.StringAttribute;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

public class EmailNotificationEvaluator implements ImportAttributeEvaluator<StringAttribute> {
	
	
	public String evaluate(ImportTemplate template, StringAttribute attribute,
			String[] fields) {
		
		ImportAttributeEvaluatorFactory evalFactory = ImportAttributeEvaluatorFactory.instance();
		ImportAttribute clientEmail = template.getNamedAttribute("client-Email-Address");
		ImportAttribute notifyRecipientInd = template.getNamedAttribute("notify-Recipient-Indicator");
		
		ImportAttributeEvaluator notifyRecipientIndEval = evalFactory.getImportAttributeEvaluator(notifyRecipientInd);
		ImportAttributeEvaluator clientEmailEval = evalFactory.getImportAttributeEvaluator(clientEmail);
		
		
		String flagVal = notifyRecipientIndEval.evaluate(template, notifyRecipientInd, fields);
		String emailVal = clientEmailEval.evaluate(template, clientEmail, fields);
		
		// On delivery only notifications
		String deliveryFlagVal = getDeliveryIndVal(template, fields);
		
		// The notify value is saved before it may be overwritten, so on-delivery keeps it. Notify
		// "true" with delivery-only "true" gives false, false, true, and notify "false" gives
		// false throughout. A delivery-only value other than exactly "true" leaves all three equal
		// to notify.
		String deliveryFlag = flagVal;
		if(deliveryFlagVal.equals("true")){
			flagVal = "false";
		}
		
		StringBuilder strBuilder = new StringBuilder();
		if(!StringUtils.isEmpty(emailVal)){
		strBuilder.append("<client-notif-email>");
			strBuilder.append("<email>");
			// escapeXml turns characters such as & or < in the address into entities, so they
			// cannot be read as markup inside the fragment.
			strBuilder.append(StringEscapeUtils.escapeXml(emailVal));
			strBuilder.append("</email>");
			strBuilder.append("<on-shipment>");
			strBuilder.append(flagVal);
			strBuilder.append("</on-shipment>");
			strBuilder.append("<on-exception>");
			strBuilder.append(flagVal);
			strBuilder.append("</on-exception>");
			// On delivery notification
			strBuilder.append("<on-delivery>");
			strBuilder.append(deliveryFlag);
			strBuilder.append("</on-delivery>");
		strBuilder.append("</client-notif-email>");
		}
		return strBuilder.toString();
	}

	/**
	 * utility to get delivery only indicator; empty when it cannot be evaluated
	 */
	private String getDeliveryIndVal(ImportTemplate template, String[] fields){
		// Returns "" on any failure to look up or evaluate the indicator, which leaves
		// delivery-only mode off rather than aborting the row.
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
	
	public void validate(StringAttribute attribute, String value) {
	}

	
	public void validate(ImportTemplate template, StringAttribute attribute,
			String[] fields) {
	}

}
