/*
 * Carries no state of its own; a delivery request holds one as its pricing info.
 */
package cpdt.domain.dr;

import java.io.Serializable;

public class DeliveryRequestPricingInfo implements Serializable {

    private static final long serialVersionUID = 1L;
}
