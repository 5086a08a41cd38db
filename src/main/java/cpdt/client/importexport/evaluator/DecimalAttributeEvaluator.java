/*
 * Validates and extracts a numeric field for a decimal template attribute. The public validate
 * checks the mapping and column range, then hands the field to the private overload. That overload
 * checks presence, the optional valid-value pattern, that the text parses as a double, and the min
 * and max bounds. evaluate runs the public validate first, so only text that passed those checks
 * reaches the empty-value test.
 */
package cpdt.client.importexport.evaluator;

import cpdt.client.importexport.ImportException;
import cpdt.domain.imp.DecimalAttribute;
import cpdt.domain.imp.ImportAttributeEvaluator;
import cpdt.domain.imp.ImportTemplate;
import cpdt.util.importing.ImportMessageBundle;
import cpdt.util.importing.ImportMessageId;

import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

/**
 * Returns the trimmed text as written, not a reformatted number. Besides an absent field, only
 * values that match the empty-value pattern become empty.
 */
public class DecimalAttributeEvaluator implements ImportAttributeEvaluator<DecimalAttribute> {

	public String evaluate(ImportTemplate importTemplate, DecimalAttribute decAttribute, String[] fields) {
		this.validate(importTemplate, decAttribute, fields);
		int index = importTemplate.getMappedFieldIndex(decAttribute);
		if (index < 0 || index >= fields.length) {
			return "";
		}
		// The empty-value pattern sees the trimmed text, and Pattern.matches requires it to match
		// the whole value.
		String value = fields[index].trim();
		// With no empty-value pattern, every value is returned as written.
		if (!StringUtils.isEmpty(decAttribute.getEmptyValuePattern())) {
			if (Pattern.matches(decAttribute.getEmptyValuePattern(), value)) {
				return "";
			}
		}
		
		return value;
	}

	private void validate(DecimalAttribute decAttribute, String valueStr, int index) {
		// Only a zero-length field counts as missing here; a field of only spaces is not caught
		// and also skips the checks below.
		if (decAttribute.isMandatory() && valueStr.length() == 0) {
			String msg = ImportMessageBundle.getMessage(ImportMessageId.CSV0005, new Object[]{index + 1});
			throw new ImportException("#" + msg);
		}

		if (StringUtils.isNotBlank(valueStr)) {
			valueStr = valueStr.trim();
			// A null valid-value pattern skips the format check, leaving only parseDouble and the
			// bounds.
			if (decAttribute.getValidValuePattern() != null) {
				if (!decAttribute.getValidValuePattern().matcher(valueStr).matches()) {
					String msg = ImportMessageBundle.getMessage(ImportMessageId.CSV0004, new Object[]{index + 1});
					throw new ImportException("#" + msg);
				}
			}
			
			// With bounds 0 to 100, "150" parses but fails the range, and "1,5" throws
			// NumberFormatException; both end as CSV0004 for the column.
			try {
				double value = Double.parseDouble(valueStr);
				if (value < decAttribute.getMinValue() || value > decAttribute.getMaxValue()) {
					String msg = ImportMessageBundle.getMessage(ImportMessageId.CSV0004, new Object[]{index + 1});
					throw new ImportException("#" + msg);
				}
			} catch (NumberFormatException ex) {
				String msg = ImportMessageBundle.getMessage(ImportMessageId.CSV0004, new Object[]{index + 1});
				throw new ImportException("#" + msg);
			}
		}
	}

	public void validate(ImportTemplate importTemplate, DecimalAttribute decAttribute, String[] fields) {
		int index = importTemplate.getMappedFieldIndex(decAttribute);
		if (index == -1 && decAttribute.isMandatory()) {
			String msg = ImportMessageBundle.getMessage(ImportMessageId.CSV0007, new Object[]{decAttribute.getName()});
			throw new ImportException("#" + msg);
		}

		if (index >= fields.length && decAttribute.isMandatory()) {
			String msg = ImportMessageBundle.getMessage(ImportMessageId.CSV0006, new Object[]{index + 1});
			throw new ImportException("#" + msg);
		}

		// For an optional attribute that is unmapped or has no column in this row, nothing further
		// is checked.
		if (index >= 0 && index < fields.length) {
			String value = fields[index];
			this.validate(decAttribute, value, index);
		}
	}
}
