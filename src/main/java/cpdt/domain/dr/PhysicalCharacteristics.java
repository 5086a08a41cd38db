/*
 * Holds an item's weight as a BigDecimal, which is null when unknown, so callers must check it
 * before arithmetic.
 */
package cpdt.domain.dr;

import java.io.Serializable;
import java.math.BigDecimal;

public class PhysicalCharacteristics implements Serializable {

    private static final long serialVersionUID = 1L;

    private BigDecimal weight;

    public BigDecimal getWeight() {
        return weight;
    }

    public void setWeight(BigDecimal weight) {
        this.weight = weight;
    }
}
