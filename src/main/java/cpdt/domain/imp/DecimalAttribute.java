/*
 * Holds the settings of a decimal column in an import template: a lower and upper bound as
 * doubles, an optional regex of valid values and a regex text of values that mean no value. The
 * valid-value regex is kept as text and compiled on each read, while the empty-value regex is
 * handed out as text.
 */
package cpdt.domain.imp;

import java.util.regex.Pattern;

public class DecimalAttribute extends ImportAttribute {

    private static final long serialVersionUID = 1L;

    private double minValue;
    private double maxValue;
    private String validValuePattern;
    /**
     * Returned as raw text by its getter, not compiled like the valid-value regex.
     */
    private String emptyValuePattern;

    public double getMinValue() {
        return minValue;
    }

    public void setMinValue(double minValue) {
        this.minValue = minValue;
    }

    public double getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
    }

    /**
     * Null when any number is valid.
     */
    public Pattern getValidValuePattern() {
        // Each call compiles the stored text again, so a malformed regex only surfaces here, as a
        // PatternSyntaxException.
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
