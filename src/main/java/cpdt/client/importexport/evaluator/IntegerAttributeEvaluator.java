/*
 * Checks and extracts one integer column from a split import row. evaluate first runs the public
 * validate, which checks the column mapping and then delegates to the private per-value check for
 * range and format. It then returns the trimmed text, or an empty string when the column is
 * unmapped, beyond the row, or matches the attribute's empty-value pattern. Failures are raised as
 * ImportException with a '#'-prefixed bundle message.
 */
package cpdt.client.importexport.evaluator;

import cpdt.client.importexport.ImportException;
import cpdt.domain.imp.ImportAttributeEvaluator;
import cpdt.domain.imp.ImportTemplate;
import cpdt.domain.imp.IntegerAttribute;
import cpdt.util.importing.ImportMessageBundle;
import cpdt.util.importing.ImportMessageId;

import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class IntegerAttributeEvaluator implements ImportAttributeEvaluator<IntegerAttribute> {
    @Override
    public String evaluate(ImportTemplate template, IntegerAttribute attribute, String[] fields) {
        // Validation trims the field before parsing, so it checks the same value that is returned.
        validate(template, attribute, fields);
        int index = template.getMappedFieldIndex(attribute);
        if (index < 0 || index >= fields.length) {
            return "";
        }
        final String value = fields[index].trim();
        // Pattern.matches needs the whole trimmed value to match; with a pattern of "0", an input
        // of " 0 " returns "".
        if (!StringUtils.isEmpty(attribute.getEmptyValuePattern())
                && Pattern.matches(attribute.getEmptyValuePattern(), value))
            return "";
        return value;
    }

    /**
     * Blank mandatory values raise CSV0005. Other values are parsed as long, so input beyond int
     * range is still compared with the limits, and text such as "12a" or "1.5" raises CSV0004.
     * Messages carry the column as index + 1, so index 2 is reported as column 3.
     */
    private void validate(IntegerAttribute attribute, String valueStr, int index) {
        if (attribute.isMandatory() && StringUtils.isBlank(valueStr)) {
            final String msg = ImportMessageBundle.getMessage(ImportMessageId.CSV0005, new Object[]{index + 1});
            throw new ImportException('#' + msg);
        }
        if (!StringUtils.isBlank(valueStr)) {
            try {
                final long value = Long.parseLong(valueStr.trim());
                if (value < attribute.getMinValue() || value > attribute.getMaxValue()) {
                    final String msg = ImportMessageBundle.getMessage(ImportMessageId.CSV0004, new Object[]{index + 1});
                    throw new ImportException('#' + msg);
                }
            }
            catch (NumberFormatException ex) {
                final String msg = ImportMessageBundle.getMessage(ImportMessageId.CSV0004, new Object[]{index + 1});
                throw new ImportException('#' + msg);
            }
        }
    }

    public void validate(ImportTemplate template, IntegerAttribute attribute, String[] fields) {
        int index = template.getMappedFieldIndex(attribute);
        // -1 marks an unmapped attribute, which is reported by name; a column past the end of the
        // row is reported by its 1-based number. Optional attributes pass either case silently.
        if (index == -1 && attribute.isMandatory()) {
            final String msg = ImportMessageBundle.getMessage(ImportMessageId.CSV0007, new Object[]{attribute.getName()});
            throw new ImportException('#' + msg);
        }
        else if (index >= fields.length && attribute.isMandatory()) {
            final String msg = ImportMessageBundle.getMessage(ImportMessageId.CSV0006, new Object[]{index + 1});
            throw new ImportException('#' + msg);
        }
        if (index >= 0 && index < fields.length)
            validate(attribute, fields[index], index);
    }
}
