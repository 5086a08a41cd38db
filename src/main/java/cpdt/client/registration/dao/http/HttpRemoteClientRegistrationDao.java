/*
 * Registers the client with the remote service in two steps. It posts the registration, then posts
 * the returned registration again with acknowledge set to "true", and hands back the first
 * response. Only create is supported; get and update throw UnsupportedOperationException.
 */
package cpdt.client.registration.dao.http;

import cpdt.client.registration.dao.ClientRegistrationDao;
import cpdt.domain.common.ClientRegistration;
import cpdt.domain.common.ClientRegistrationId;

public class HttpRemoteClientRegistrationDao
        implements ClientRegistrationDao {

    private ClientRegistrationRemoteService clientRegistrationRemoteService;

    public HttpRemoteClientRegistrationDao() {
    }

    @Override
    public ClientRegistration create(
            ClientRegistration registration) {

        if ( registration == null ) {
            throw new IllegalArgumentException("Invalid registration.");
        }
        // The first call passes null for acknowledge. The second call's return value is ignored,
        // and if that call throws, the first response is never returned.
        ClientRegistration response = clientRegistrationRemoteService
                .create(null, registration);
        // send the response back with acknowledge set
        clientRegistrationRemoteService
                .create("true", response);

        return response;

    }

    @Override
    public ClientRegistration get(
            ClientRegistrationId registrationId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void update(ClientRegistration registration) {
        throw new UnsupportedOperationException();
    }

    public void setClientRegistrationRemoteService(
            ClientRegistrationRemoteService clientRegistrationRemoteService) {
        this.clientRegistrationRemoteService = clientRegistrationRemoteService;
    }
}
