/*
 * Validates and extracts one text column from a split import row. evaluate calls the public
 * validate, which checks the mapping and then the per-value rules. It returns the raw field, or an
 * empty string when the column is unmapped, beyond the row, or matches the empty-value pattern.
 * When truncation is on, an overlong value is cut to the maximum length. Subclasses reuse evaluate
 * and build on its result.
 */
package cpdt.client.importexport.evaluator;

import cpdt.client.importexport.ImportException;
import cpdt.domain.imp.ImportAttributeEvaluator;
import cpdt.domain.imp.ImportTemplate;
import cpdt.domain.imp.StringAttribute;
import cpdt.util.importing.ImportMessageBundle;
import cpdt.util.importing.ImportMessageId;

import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class StringAttributeEvaluator implements ImportAttributeEvaluator<StringAttribute> {
    @Override
    public String evaluate(ImportTemplate template, StringAttribute attribute, String[] fields) {
        validate(template, attribute, fields);
        final int index = template.getMappedFieldIndex(attribute);
        if (index < 0 || index >= fields.length)
            return "";
        String value = fields[index];
        // The value is not trimmed here, and validation has already run, so a placeholder must
        // also satisfy the length and pattern rules before it can be turned into "".
        if (!StringUtils.isEmpty(attribute.getEmptyValuePattern())
                && Pattern.matches(attribute.getEmptyValuePattern(), value))
            return "";
        if (attribute.isTruncateToFit() && value.length() > attribute.getMaxLength())
            value = value.substring(0, attribute.getMaxLength());
        return value;
    }

    /**
     * Reassigning value only affects the pattern check below: with maxLength 5 and truncation on,
     * "ABCDEFG" is matched as "ABCDE". Blank input is rejected only through minLength or the
     * pattern, not through isMandatory.
     */
    protected void validate(StringAttribute attribute, String value, int index) {
        if (value.length() < attribute.getMinLength()) {
            final String msg = ImportMessageBundle.getMessage(ImportMessageId.CSV0004, new Object[]{index + 1});
            throw new ImportException('#' + msg);
        }
        else if (!attribute.isTruncateToFit() && value.length() > attribute.getMaxLength()) {
            final String msg = ImportMessageBundle.getMessage(ImportMessageId.CSV0004, new Object[]{index + 1});
            throw new ImportException('#' + msg);
        }
        else if (attribute.isTruncateToFit() && value.length() > attribute.getMaxLength()) {
            value = value.substring(0, attribute.getMaxLength());
        }
        if (attribute.getValidValuePattern() != null) {
            if (!attribute.getValidValuePattern().matcher(value).matches()) {
                final String msg = ImportMessageBundle.getMessage(ImportMessageId.CSV0004, new Object[]{index + 1});
                throw new ImportException('#' + msg);
            }
        }
    }

    public void validate(ImportTemplate template, StringAttribute attribute, String[] fields) {
        final int index = template.getMappedFieldIndex(attribute);
        if (index == -1 && attribute.isMandatory()) {
            final String msg = ImportMessageBundle.getMessage(ImportMessageId.CSV0007, new Object[]{attribute.getName()});
            throw new ImportException('#' + msg);
        }
        // Unlike the -1 case, this reports the 1-based column number, which lies past the end of a
        // short row.
        if (index >= fields.length && attribute.isMandatory()) {
            final String msg = ImportMessageBundle.getMessage(ImportMessageId.CSV0006, new Object[]{index + 1});
            throw new ImportException('#' + msg);
        }
        if (index >= 0 && index < fields.length)
            validate(attribute, fields[index], index);
    }
}
