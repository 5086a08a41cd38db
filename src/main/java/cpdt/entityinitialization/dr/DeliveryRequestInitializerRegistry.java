package cpdt.entityinitialization.dr;

import cpdt.domain.common.ProductCategory;

/**
 * Gives the initializer for a product category. Every category currently shares one initializer.
 */
public class DeliveryRequestInitializerRegistry {

    private final DeliveryRequestInitializer initializer = new DeliveryRequestInitializer();

    /**
     * Never null, for any category (also null).
     */
    public DeliveryRequestInitializer getInitializer(ProductCategory category) {
        return initializer;
    }
}
