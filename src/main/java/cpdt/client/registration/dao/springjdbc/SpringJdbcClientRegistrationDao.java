/*
 * Stores the client's registration locally as two client properties, the registration ID and the
 * connect key, through the injected ClientPropertyDao. get rebuilds a ClientRegistration from
 * those properties. create and update both write them with saveOrUpdate, so they behave the same
 * and either can be repeated.
 */
package cpdt.client.registration.dao.springjdbc;

import cpdt.client.properties.dao.ClientPropertyDao;
import cpdt.client.registration.dao.ClientRegistrationDao;
import cpdt.domain.common.ClientRegistration;
import cpdt.domain.common.ClientRegistrationId;

import org.springframework.jdbc.core.support.JdbcDaoSupport;

public class SpringJdbcClientRegistrationDao
        extends JdbcDaoSupport
        implements ClientRegistrationDao {

    private ClientPropertyDao clientPropertyDao;

    public SpringJdbcClientRegistrationDao() {
    }

    // -----------------
    // Simple properties

    public static final String KEY_CLIENT_ID = "client.registration.id";

    public static final String KEY_CONNECT_KEY_ID = "client.connect.key.id";

    // -----------------------
    // ClientRegistrationDao methods

    @Override
    public ClientRegistration get(ClientRegistrationId registrationId) {

        // The registrationId argument is not consulted: the stored ID property decides the result,
        // and null comes back when no ID has been saved.
        ClientRegistration registration = null;

        String crid = clientPropertyDao.get(KEY_CLIENT_ID);

        if ( crid != null ) {
            registration = new ClientRegistration();
            registration.setId(new ClientRegistrationId(crid));

            String connectKey = clientPropertyDao.get(KEY_CONNECT_KEY_ID);
            // The connect key is read only when an ID exists, and it may itself be null.
            registration.setConnectKey(connectKey);
        }

        return registration;

    }

    @Override
    public ClientRegistration create(ClientRegistration registration) {

        // The assert only fires with assertions enabled; otherwise a null ID fails with a
        // NullPointerException at toString below, before anything is saved.
        assert registration.getId() != null;

        clientPropertyDao.saveOrUpdate(KEY_CLIENT_ID, registration.getId()
                .toString());
        clientPropertyDao.saveOrUpdate(KEY_CONNECT_KEY_ID, registration
                .getConnectKey());
        return registration;

    }

    @Override
    public void update(ClientRegistration registration) {

        assert registration.getId() != null;

        clientPropertyDao.saveOrUpdate(KEY_CLIENT_ID, registration.getId().toString());
        clientPropertyDao.saveOrUpdate(KEY_CONNECT_KEY_ID, registration.getConnectKey());

    }

    // -----------------
    // Spring Properties

    public void setClientPropertyDao(ClientPropertyDao clientPropertyDao) {
        this.clientPropertyDao = clientPropertyDao;
    }

}
