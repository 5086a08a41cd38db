/*
 * Maps an entity class to one of three static shared normalizers, falling back to a no-op
 * normalizer. Each instance is created once and then used by every caller.
 */
package cpdt.client.importexport.nomalizer;

import cpdt.domain.address.AddressClient;
import cpdt.domain.common.PredefinedGood;
import cpdt.domain.dr.DeliveryRequest;

public class NormalizerFactory
{
    
    private static final AddressClientNormalizer addressClientNormalizer = new AddressClientNormalizer();
    private static final DeliveryRequestNormalizer deliveryRequestNormalizer = new DeliveryRequestNormalizer();
    private static final PredefinedGoodNormalizer predefinedGoodNormalizer = new PredefinedGoodNormalizer();
    
    private static final VoidNormalizer voidNormalizer = new VoidNormalizer();
    
    /**
     * Matching uses exact class equality, so a subclass of these entity classes, or null, gets the
     * no-op normalizer.
     */
    public static Normalizer getNormalizer(Class entityClass)
    {
        if(AddressClient.class.equals(entityClass))
        {
            return addressClientNormalizer;
        }
        if(DeliveryRequest.class.equals(entityClass))
        {
            return deliveryRequestNormalizer;
        }
        if(PredefinedGood.class.equals(entityClass))
        {
            return predefinedGoodNormalizer;
        }
        
        return voidNormalizer;
    }

}
