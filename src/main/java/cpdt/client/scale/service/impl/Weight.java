package cpdt.client.scale.service.impl;

import java.math.BigDecimal;

/**
 * Encapsulates the weight that was obtained from the scale.  The weight
 * includes the unit of measurement (lb or kg) and the value in the form
 * of a {@link BigDecimal}.
 *
 */
public class Weight {

    /** The weight is in pounds */
    public static final int POUNDS = 0;
    /** The weight is in kg */
    public static final int KG = 1;
    /** The factor to use to convert pounds to ounces */
    public static final double POUNDS_TO_OUNCE_FACTOR = 16.0;
    /** The factor to convert kg to grams */
    private static final int KG_TO_GRAM_FACTOR = 1000;
    
    /** The unit in which the value is expressed. */
    private int unit = KG;

    /** The value of the weight */
    private BigDecimal value = null;
    /**
     * Creates the Weight object.  The object is empty until the
     * {@link #setValue(BigDecimal)} method is called to set the value.
     *
     */
    public Weight() {
    }

    /**
     * Creates the Weight object with a {@link BigDecimal}.
     *
     * @param value the value to set
     */
    public Weight(BigDecimal value) {
        this.value = value;
    }

    /**
     * Creates the Weight object with a String.
     *
     * @param value the value to set
     */
    public Weight(String value) {
        // Throws NumberFormatException when the text is not a decimal number; the unit stays KG.
        this.value = new BigDecimal(value);
    }

    /**
     * Returns the unit in which the value is expressed.
     * @return the unit KG or POUNDS
     */
    public int getUnit() {
        return this.unit;
    }

    /**
     * Returns the value in its own unit.  Use getValueInKG or
     * getValueInGrams to convert the value into another unit.
     *
     * @return the value
     */
    public BigDecimal getValue() {
        return this.value;
    }

    /**
     * @return
     *      the value of the weight in grams
     */
    public BigDecimal getValueInGrams() {
        if (this.value == null) {
            return null;
        }
        // Always converts through kilograms: 2.5 kg gives 2500. A pounds value is first converted
        // by getValueInKG.
        return new BigDecimal(KG_TO_GRAM_FACTOR).multiply(getValueInKG());
    }

    /**
     * @return
     *      the value of the weight in KG
     */
    public BigDecimal getValueInKG() {
        // Kilogram values and a null value are returned as stored; only POUNDS is converted.
        BigDecimal toReturn = this.value;
        if (getUnit() == POUNDS && this.value != null) {
            BigDecimal weight = new BigDecimal(this.value.toString());
            // Pounds are rounded half up to three decimals before conversion, e.g. 1.2345 lb
            // becomes 1.235 lb.
            weight = weight.setScale(3, BigDecimal.ROUND_HALF_UP);
            toReturn = Helper.convertPoundsToKG(weight);
        }
        return toReturn;
    }

    /**
     * Sets the unit in which the value is expressed.
     * @param unitIn the unit to set
     * see {@link Weight#POUNDS}
     * see {@link Weight#KG}
     */
    public void setUnit(int unitIn) {
        this.unit = unitIn;
    }

    /**
     * Sets the value.
     *
     * @param valueIn the value to set
     */
    public final void setValue(BigDecimal valueIn) {
        this.value = valueIn;
    }

    /**
     * Returns the string representation of the weight.
     * @return the value as a string
     */
    public String toString() {
        // Needs a value to be set first.
        return this.value.toString(); 
    }
}
