/*
 * Holds two print flags, for the shipping label and for including the postage rate; both are false
 * on a new object and have no setters here.
 */
package cpdt.domain.preference;

import java.io.Serializable;

/**
 * What a workgroup prints for its delivery requests.
 */
public class OutputPreference implements Serializable {
    private static final long serialVersionUID = 1L;

    private boolean shippingLabelRequested;
    private boolean postageRateIncluded;

    public boolean isShippingLabelRequested() {
        return shippingLabelRequested;
    }

    public boolean isPostageRateIncluded() {
        return postageRateIncluded;
    }
}
