/*
 * Holds one product's dimension limits, optionally tied to a size class and prep type.
 * ProductDetails keeps a list of these and picks one by size class, preferring a record whose prep
 * type equals the requested one over a record with a null prep type.
 */
package cpdt.domain.product;

import cpdt.domain.common.PrepTypeCode;
import cpdt.domain.common.SizeClassCode;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Dimension limits of a product, for one size class and prep type when those are set. A null
 * bound is not checked.
 */
public class Limitations implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A record with a null size class is never returned by the ProductDetails lookups, which call
     * the requested code's equals on this field.
     */
    private SizeClassCode sizeClass;
    private PrepTypeCode prepType;
    private BigDecimal minLength;
    private BigDecimal maxLength;
    private BigDecimal minWidth;
    private BigDecimal maxWidth;
    private BigDecimal minHeight;
    private BigDecimal maxHeight;
    private BigDecimal maxDimensionsSum;
    private BigDecimal maxGirth;

    public SizeClassCode getSizeClass() {
        return sizeClass;
    }

    public PrepTypeCode getPrepType() {
        return prepType;
    }

    public BigDecimal getMinLength() {
        return minLength;
    }

    public BigDecimal getMaxLength() {
        return maxLength;
    }

    public BigDecimal getMinWidth() {
        return minWidth;
    }

    public BigDecimal getMaxWidth() {
        return maxWidth;
    }

    public BigDecimal getMinHeight() {
        return minHeight;
    }

    public BigDecimal getMaxHeight() {
        return maxHeight;
    }

    public BigDecimal getMaxDimensionsSum() {
        return maxDimensionsSum;
    }

    public BigDecimal getMaxGirth() {
        return maxGirth;
    }
}
