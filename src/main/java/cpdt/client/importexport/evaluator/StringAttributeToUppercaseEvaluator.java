/*
 * Returns the base string evaluator's result uppercased with the default locale, so validation and
 * truncation happen before the case changes.
 */
package cpdt.client.importexport.evaluator;

import cpdt.domain.imp.ImportTemplate;
import cpdt.domain.imp.StringAttribute;

public class StringAttributeToUppercaseEvaluator extends StringAttributeEvaluator {
	
	@Override
	public String evaluate(ImportTemplate template, StringAttribute attribute,
			String[] fields) {

		String value = super.evaluate(template, attribute, fields);
		
		return value.toUpperCase();
	}
	
}
