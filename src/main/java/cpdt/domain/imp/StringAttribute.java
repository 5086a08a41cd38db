/*
 * Holds the settings of a text column in an import template: a minimum and maximum length, a
 * truncateToFit flag, an optional regex of valid values and a regex text of values that mean no
 * value. The valid-value regex is kept as text and compiled on each read, while the empty-value
 * regex is returned as text.
 */
package cpdt.domain.imp;

import java.util.regex.Pattern;

public class StringAttribute extends ImportAttribute {

    private static final long serialVersionUID = 1L;

    /**
     * Has a getter but no setter in this class, so on a new object it stays 0 unless filled in
     * another way.
     */
    private int minLength;
    private int maxLength;
    private boolean truncateToFit;
    private String validValuePattern;
    private String emptyValuePattern;

    public int getMinLength() {
        return minLength;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public boolean isTruncateToFit() {
        return truncateToFit;
    }

    public void setTruncateToFit(boolean truncateToFit) {
        this.truncateToFit = truncateToFit;
    }

    /**
     * Null when any value is valid.
     */
    public Pattern getValidValuePattern() {
        // Compiles the stored text on every call, so a malformed regex is only reported here, as a
        // PatternSyntaxException, and each caller gets a new Pattern.
        return validValuePattern != null ? Pattern.compile(validValuePattern) : null;
    }

    public void setValidValuePattern(String validValuePattern) {
        this.validValuePattern = validValuePattern;
    }

    /**
     * Regex of the values that stand for "no value"; may be null.
     */
    public String getEmptyValuePattern() {
        return emptyValuePattern;
    }
}
