/*
 * Adapts DeliveryRequestService to the lazy list EntityFetcher interface, turning service
 * exceptions into EntityNotFoundException. The single-ID lookup fails outright if the service
 * throws. The batch lookup instead returns a list aligned with the requested IDs, using null for
 * requests that were not found, and only fails for the one required ID.
 */
package cpdt.client.dr.service.impl;

import cpdt.client.dr.service.DeliveryRequestService;
import cpdt.client.exception.ClientCommonException;
import cpdt.client.lazylist.EntityFetcher;
import cpdt.client.lazylist.EntityNotFoundException;
import cpdt.domain.common.DeliveryRequestId;
import cpdt.domain.dr.DeliveryRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Delivery Request fetcher.
 *
 */
public class DeliveryRequestFetcher implements EntityFetcher<DeliveryRequest, DeliveryRequestId>
{
	private final DeliveryRequestService svc;
  	public DeliveryRequestFetcher(DeliveryRequestService svc)
  	{
   		this.svc = svc;
  	}

  	@Override
  	public DeliveryRequest getEntityByID(DeliveryRequestId id)throws EntityNotFoundException
	{
     	try
     	{
        	return svc.getDeliveryRequest(id);
     	}
     	catch (ClientCommonException ex)
	 	{
        	// The service exception is dropped and only the entity class and ID are reported.
        	throw new EntityNotFoundException(DeliveryRequest.class, id);
     	}
  	}

    @Override
    public List<DeliveryRequest> getEntitiesByID(List<DeliveryRequestId> ids, DeliveryRequestId requiredID)throws EntityNotFoundException
    {
        // The required ID must be one of the requested IDs, or the call is rejected before any
        // fetch.
        if (requiredID != null && !ids.contains(requiredID))
        {
            throw new IllegalArgumentException("requiredID must be in ids");
        }
        final List<DeliveryRequest> drs = new ArrayList<DeliveryRequest>(ids.size());
        Map<DeliveryRequestId, DeliveryRequest> drMap = new HashMap<DeliveryRequestId, DeliveryRequest>();
        //
        // A failed lookup leaves the map empty; missing entries become null
        // and only requiredID is enforced below.
        //
        try
        {
            // The results are keyed by ID, so the service may return them in any order.
            for(final DeliveryRequest dr : svc.getDeliveryRequests(ids))
            {
                drMap.put(dr.getId(), dr);
            }
        }
		catch (ClientCommonException e)
		{
		}
        // Output follows the order of ids; for example, with ids A, B, C and only A and C
        // returned, the result is A, null, C, and if B was required an EntityNotFoundException is
        // thrown instead.
        for(final DeliveryRequestId id : ids)
        {
            final DeliveryRequest dr = drMap.get(id);
            if (dr == null && requiredID != null && requiredID.equals(id))
			{
                throw new EntityNotFoundException(DeliveryRequest.class, requiredID);
			}
            drs.add(dr);
        }
        return drs;
    }
}
