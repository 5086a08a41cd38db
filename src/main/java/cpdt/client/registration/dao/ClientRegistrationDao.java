package cpdt.client.registration.dao;

import cpdt.domain.common.ClientRegistration;
import cpdt.domain.common.ClientRegistrationId;

/**
 * Holds a single client registration: its ID and an optional Connect Key. The HTTP implementation
 * supports only create, and the JDBC one stores both values as client properties.
 */
public interface ClientRegistrationDao {

    /**
     * Create.
     * 
     * @param registration
     *            client config and registration info (may include an ID and
     *            Connect Key)
     * @return client registration with an ID and (optionally) a Connect Key
     */
    public ClientRegistration create(ClientRegistration registration);

    /**
     * Get client config and registration info.
     * 
     * @param registrationId
     *            registration ID
     * @return client registration with an ID and (optionally) a Connect Key
     */
    public ClientRegistration get(ClientRegistrationId registrationId);

    /**
     * Update.
     * 
     * @param registration
     *            client config and registration info (may include an ID and
     *            Connect Key)
     */
    public void update(ClientRegistration registration);

}
