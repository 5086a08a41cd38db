/*
 * Holds the settings of a date column in an import template: a regex for the values to convert and
 * a regex for valid values, both kept as text and compiled only when read.
 */
package cpdt.domain.imp;

import java.util.regex.Pattern;

public class DateAttribute extends ImportAttribute {

    private static final long serialVersionUID = 1L;

    /** Regex of the yyyyMMdd values that are converted. */
    private String pattern;
    private String validValuePattern;

    /**
     * Compiles the stored text again on each call, so every caller gets its own Pattern and a
     * malformed regex is only reported here, as a PatternSyntaxException.
     */
    public Pattern getPattern() {
        return Pattern.compile(pattern);
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public Pattern getValidValuePattern() {
        return Pattern.compile(validValuePattern);
    }

    public void setValidValuePattern(String validValuePattern) {
        this.validValuePattern = validValuePattern;
    }
}
