/*
 * Proxy for a DeliveryRequest keyed by its DeliveryRequestId, built on the lazy-list base proxy;
 * the id of a loaded entity is read through its getId.
 */
package cpdt.client.dr.proxy;

import cpdt.client.lazylist.impl.AbstractEntityProxy;
import cpdt.domain.common.DeliveryRequestId;
import cpdt.domain.dr.DeliveryRequest;

public class DeliveryRequestEntityProxy extends AbstractEntityProxy<DeliveryRequest, DeliveryRequestId>
{
    public DeliveryRequestEntityProxy(DeliveryRequestId id)
    {
        super(id);
    }
    @Override
    protected DeliveryRequestId getIDFromEntity(DeliveryRequest entity)
    {
        return entity.getId();
    }
}
