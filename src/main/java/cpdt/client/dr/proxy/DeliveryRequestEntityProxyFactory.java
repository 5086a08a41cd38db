/*
 * Creates DeliveryRequest proxies for the lazy list, either holding only an id or already holding
 * a loaded entity.
 */
package cpdt.client.dr.proxy;

import cpdt.client.lazylist.EntityProxy;
import cpdt.client.lazylist.EntityProxyFactory;
import cpdt.domain.common.DeliveryRequestId;
import cpdt.domain.dr.DeliveryRequest;

public class DeliveryRequestEntityProxyFactory implements EntityProxyFactory<DeliveryRequest, DeliveryRequestId>
{
    public DeliveryRequestEntityProxyFactory()
    {
        
    }
    public EntityProxy<DeliveryRequest, DeliveryRequestId> createProxyForID(DeliveryRequestId id)
    {
        return new DeliveryRequestEntityProxy(id);
    }

    /**
     * The proxy's id and value come from the same entity object, so they always agree; a null
     * entity is rejected before any proxy is created.
     */
    public EntityProxy<DeliveryRequest, DeliveryRequestId> createProxyPopulated(DeliveryRequest dr)
    {
        if (dr == null)
        {
            throw new IllegalArgumentException("Null dr for proxy");
        }
        DeliveryRequestEntityProxy proxy = new DeliveryRequestEntityProxy(dr.getId());
        proxy.setValue(dr);
        return proxy;
    }

}
