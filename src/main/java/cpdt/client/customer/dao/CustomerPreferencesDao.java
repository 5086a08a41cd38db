package cpdt.client.customer.dao;

import cpdt.client.util.EntityAccessor;
import cpdt.domain.common.CustomerId;
import cpdt.domain.preference.PreferenceSet;

/**
 * DAO for accessing customer preferences.
 */
public interface CustomerPreferencesDao extends EntityAccessor<CustomerId, PreferenceSet> {

    /** Retrieves preference object. */
    @Override
    public PreferenceSet get(CustomerId customerId);

    /** Saves the preferences. */
    public void update(CustomerId customerId, PreferenceSet dtoIn);
}
