/*
 * Adds country checks and normalization to the string evaluator. evaluate trims and upper-cases
 * the inherited result. validate runs the inherited checks first and then looks the normalized
 * field up in the injected CountrySource, which must be set before validate sees a mapped field.
 */
package cpdt.client.importexport.evaluator;

import cpdt.client.importexport.ImportException;
import cpdt.domain.common.CountryCode;
import cpdt.domain.geography.CountrySource;
import cpdt.domain.imp.ImportTemplate;
import cpdt.domain.imp.StringAttribute;
import cpdt.util.importing.ImportMessageBundle;
import cpdt.util.importing.ImportMessageId;

public class CountryCodeEvaluator extends StringAttributeEvaluator {

	private CountrySource countrySource;

	@Override
	public String evaluate(ImportTemplate importTemplate, StringAttribute shippingAttribute, String[] fields) {
		// If the inherited result is " ca ", the caller gets "CA".
		return super.evaluate(importTemplate, shippingAttribute, fields).trim().toUpperCase();
	}

	@Override
	public void validate(ImportTemplate importTemplate, StringAttribute shippingAttribute, String[] fields) {
		super.validate(importTemplate, shippingAttribute, fields);
		
		int index = importTemplate.getMappedFieldIndex(shippingAttribute);
		// Unmapped or missing columns are left to the inherited checks.
		if (index < 0 || index >= fields.length) {
			return;
		}
		// Normalized the same way as in evaluate, so the code that is checked is the code that is
		// returned.
		String value = fields[index].trim().toUpperCase();
		// Blank values are looked up only for mandatory attributes; for optional ones they pass.
		if ((value.length() > 0 || shippingAttribute.isMandatory()) && !(countrySource.isValidCountry(new CountryCode(value)))) {
			String msg = ImportMessageBundle.getMessage(ImportMessageId.CSV0003, new Object[]{index + 1});
			throw new ImportException("#" + msg);			
		}
	}

	public void setCountrySource(CountrySource countrySource) {
		this.countrySource = countrySource;
	}
}
