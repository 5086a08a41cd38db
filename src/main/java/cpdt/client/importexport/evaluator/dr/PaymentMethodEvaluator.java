/*
 * Turns a numeric collection-method code into a method-of-collection XML element after the integer
 * evaluator has checked it.
 */
package cpdt.client.importexport.evaluator.dr;

import cpdt.client.importexport.ImportException;
import cpdt.client.importexport.evaluator.IntegerAttributeEvaluator;
import cpdt.domain.common.CodMethodOfCollectionCode;
import cpdt.domain.imp.ImportTemplate;
import cpdt.domain.imp.IntegerAttribute;
import cpdt.util.importing.ImportMessageBundle;
import cpdt.util.importing.ImportMessageId;

public class PaymentMethodEvaluator extends IntegerAttributeEvaluator {

	public String evaluate(ImportTemplate template, IntegerAttribute attribute,
			String[] fields) {
		String value = super.evaluate(template, attribute, fields).trim();
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append("<method-of-collection>");
		// "0" and blank mean no method, while 1, 2 and 3 map to cash, cash or cheque, and
		// post-dated cheque. Any other value, even "00", raises CSV0004 with the 1-based column.
		if("0".equals(value) || (value.length() == 0)){
			value = "";
		}
		else if("1".equals(value)){
			value = CodMethodOfCollectionCode.CASH.toString(); 
		}
		else if("2".equals(value)){
			value = CodMethodOfCollectionCode.CASH_OR_CHEQUE.toString();
		}
		else if("3".equals(value)){
			value = CodMethodOfCollectionCode.POST_DATED_CHEQUE.toString();
		}
		else{
			int index = template.getMappedFieldIndex(attribute);
			final String msg = ImportMessageBundle.getMessage(ImportMessageId.CSV0004, new Object[]{index + 1});
            throw new ImportException('#' + msg);			
		}
		
	// An empty value causes the builder to be cleared below, so the method returns "" rather than
	// an empty element.
	strBuilder.append(value);
	strBuilder.append("</method-of-collection>");
	// No method of collection: emit nothing
	if(0 == value.length())
		strBuilder.delete(0, strBuilder.length());
	
	return strBuilder.toString();
	}

}
