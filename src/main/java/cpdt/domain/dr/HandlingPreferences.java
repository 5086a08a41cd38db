/*
 * Holds three handling flags for a delivery request; all are primitive booleans, so each reads
 * false until it is set.
 */
package cpdt.domain.dr;

import java.io.Serializable;

public class HandlingPreferences implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean shippingLabelRequested;
    /**
     * Can only be read; this class has no setter for it, so only deserialisation can make it true.
     */
    private boolean includeShippingCost;
    private boolean postageRateIncluded;

    public boolean isShippingLabelRequested() {
        return shippingLabelRequested;
    }

    public void setShippingLabelRequested(boolean shippingLabelRequested) {
        this.shippingLabelRequested = shippingLabelRequested;
    }

    public boolean isIncludeShippingCost() {
        return includeShippingCost;
    }

    public boolean isPostageRateIncluded() {
        return postageRateIncluded;
    }

    public void setPostageRateIncluded(boolean postageRateIncluded) {
        this.postageRateIncluded = postageRateIncluded;
    }
}
