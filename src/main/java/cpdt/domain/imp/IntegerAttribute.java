/*
 * Holds the settings of an integer column in an import template: the lowest and highest allowed
 * values as longs, and a regex text of values that mean no value.
 */
package cpdt.domain.imp;

public class IntegerAttribute extends ImportAttribute {

    private static final long serialVersionUID = 1L;

    private long minValue;
    private long maxValue;
    /**
     * Handed out uncompiled, unlike the Pattern getters of the decimal and string attributes.
     */
    private String emptyValuePattern;

    public long getMinValue() {
        return minValue;
    }

    public void setMinValue(long minValue) {
        this.minValue = minValue;
    }

    public long getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(long maxValue) {
        this.maxValue = maxValue;
    }

    /**
     * Regex of the values that stand for "no value"; may be null.
     */
    public String getEmptyValuePattern() {
        return emptyValuePattern;
    }
}
