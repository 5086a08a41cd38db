/*
 * Converts a mapped CSV field holding a compact date into yyyy-MM-dd text. evaluate runs validate
 * first, which rejects mandatory attributes that are unmapped or lie beyond the row, and non-blank
 * values that fail the valid-value pattern. A value that also matches the attribute's pattern is
 * parsed as yyyyMMdd and reformatted. Otherwise the result is empty, and a parse failure returns
 * the raw value.
 */
package cpdt.client.importexport.evaluator;

import cpdt.client.importexport.ImportException;
import cpdt.domain.imp.DateAttribute;
import cpdt.domain.imp.ImportAttributeEvaluator;
import cpdt.domain.imp.ImportTemplate;
import cpdt.util.importing.ImportMessageBundle;
import cpdt.util.importing.ImportMessageId;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang.StringUtils;

public class DateAttributeEvaluator implements ImportAttributeEvaluator<DateAttribute> {

	public String evaluate(ImportTemplate importTemplate, DateAttribute dateAttribute, String[] fields) {
		this.validate(importTemplate, dateAttribute, fields);
		int index = importTemplate.getMappedFieldIndex(dateAttribute);
		if (index < 0 || index >= fields.length)
			return "";
		String value = fields[index];
		if (StringUtils.isBlank(value))
			return "";

		if (dateAttribute.getPattern().matcher(value).matches()) {
			// A new SimpleDateFormat is built on each call; instances of that class are not
			// thread-safe, so they are not shared.
			SimpleDateFormat inputFormat = new SimpleDateFormat("yyyyMMdd");
	        Date date = null;
	        
	        try {
	            // Parsing is lenient by default, so a day 31 in a 30-day month rolls into the next
	            // month instead of failing.
	            date = inputFormat.parse(value);
	        } catch (ParseException e) {
	            // The unconverted input is passed through instead of an error.
	            return value;
	        }
	        SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd");
	        return outputFormat.format(date);
		}
		else return "";
	}

	public void validate(ImportTemplate importTemplate, DateAttribute dateAttribute, String[] fields) {
		int index = importTemplate.getMappedFieldIndex(dateAttribute);
		if (index == -1 && dateAttribute.isMandatory()) {
			String msg = ImportMessageBundle.getMessage(ImportMessageId.CSV0007, new Object[]{dateAttribute.getName()});
			throw new ImportException("#" + msg);
		}

		if (index >= fields.length && dateAttribute.isMandatory()) {
			// Columns are reported 1-based, so index 4 appears as column 5.
			String msg = ImportMessageBundle.getMessage(ImportMessageId.CSV0006, new Object[]{index + 1});
			throw new ImportException("#" + msg);
		}

		if (index < 0 || index >= fields.length)
			return;

		String value = fields[index];
		if (StringUtils.isNotBlank(value) && !dateAttribute.getValidValuePattern().matcher(value).matches()) {
			String msg = ImportMessageBundle.getMessage(ImportMessageId.CSV0004, new Object[]{index + 1});
			throw new ImportException("#" + msg);
		}
	}
}
