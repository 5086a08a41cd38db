/*
 * Fetches entities by ID through an accessor at a given priority, either returning them to the
 * caller or delivering one result later to a callback.
 */
package cpdt.client.remote.async2;

import cpdt.client.util.EntityAccessor;

import java.util.Collection;
import java.util.List;

public interface EntityFetcherService<ID, ENTITY> {

	public ENTITY get(ID id, EntityAccessor<ID, ENTITY> accessor, int priority);

	public List<ENTITY> getAll(Collection<ID> ids, EntityAccessor<ID, ENTITY> accessor, int priority);
	
	public void getWithCallback(ID id, EntityAccessor<ID, ENTITY> accessor, int priority, AsyncEntityTaskCallback<ID, ENTITY> callback);



}
