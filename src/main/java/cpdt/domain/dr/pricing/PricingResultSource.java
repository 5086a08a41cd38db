/*
 * Declares one lookup that returns the pricing result for a delivery request.
 */
package cpdt.domain.dr.pricing;

import cpdt.domain.dr.DeliveryRequest;
import cpdt.domain.dr.PricingResult;

public interface PricingResultSource {

    PricingResult getPricingResult(DeliveryRequest deliveryRequest);
}
