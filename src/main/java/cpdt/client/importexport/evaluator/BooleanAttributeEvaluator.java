/*
 * Turns a mapped CSV field into the text "true" or "false" for a boolean template attribute.
 * evaluate first runs validate, which rejects a mandatory attribute that is unmapped or whose
 * column lies past the end of the row. validate also rejects a non-blank value outside the
 * valid-value pattern. Unmapped, out-of-range or blank fields yield an empty string.
 */
package cpdt.client.importexport.evaluator;

import cpdt.client.importexport.ImportException;
import cpdt.domain.imp.BooleanAttribute;
import cpdt.domain.imp.ImportAttributeEvaluator;
import cpdt.domain.imp.ImportTemplate;
import cpdt.util.importing.ImportMessageBundle;
import cpdt.util.importing.ImportMessageId;

import org.apache.commons.lang.StringUtils;

public class BooleanAttributeEvaluator implements ImportAttributeEvaluator<BooleanAttribute> {
	public String evaluate(ImportTemplate importTemplate, BooleanAttribute booleanAttribute, String[] fields) {
		this.validate(importTemplate, booleanAttribute, fields);
		int index = importTemplate.getMappedFieldIndex(booleanAttribute);
		if (index < 0 || index >= fields.length)
			return "";
		String value = fields[index];

		if (StringUtils.isBlank(value))
			return "";

		// Two patterns are in play: a value that passes the valid-value pattern but not this one
		// yields "false" instead of an error.
		return String.valueOf(booleanAttribute.getPattern().matcher(value).matches());
	}

	public void validate(ImportTemplate importTemplate, BooleanAttribute booleanAttribute, String[] fields) {
		int index = importTemplate.getMappedFieldIndex(booleanAttribute);
		// An index of -1 means the attribute has no column in the template.
		if (index == -1 && booleanAttribute.isMandatory()) {
			String msg = ImportMessageBundle.getMessage(ImportMessageId.CSV0007, new Object[]{booleanAttribute.getName()});
			throw new ImportException("#" + msg);
		}

		if (index >= fields.length && booleanAttribute.isMandatory()) {
			// Columns are reported 1-based, so index 4 appears as column 5 in the message.
			String msg = ImportMessageBundle.getMessage(ImportMessageId.CSV0006, new Object[]{index + 1});
			throw new ImportException("#" + msg);
		}

		// For an optional attribute, a missing column is not an error; there is just nothing to
		// check.
		if (index < 0 || index >= fields.length)
			return;

		String value = fields[index];
		if (StringUtils.isNotBlank(value) && !booleanAttribute.getValidValuePattern().matcher(value).matches()) {
			String msg = ImportMessageBundle.getMessage(ImportMessageId.CSV0004, new Object[]{index + 1});
			throw new ImportException("#" + msg);
		}
	}
}
