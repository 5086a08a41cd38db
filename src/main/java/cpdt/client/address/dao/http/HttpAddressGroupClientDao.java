/*
 * Assigns an address client to a list of groups by forwarding to AddressGroupClientRemoteService,
 * using the customer and workgroup from the injected ClientState. Both collaborators are provided
 * through setters and must be set before set is called.
 */
package cpdt.client.address.dao.http;

import cpdt.client.address.dao.AddressGroupClientDao;
import cpdt.client.state.ClientState;
import cpdt.domain.address.AddressClientId;
import cpdt.domain.address.AddressGroupId;

import java.util.List;
import java.util.Objects;

import org.springframework.dao.DataIntegrityViolationException;

public class HttpAddressGroupClientDao implements AddressGroupClientDao {

    private ClientState clientState;

    private AddressGroupClientRemoteService addressGroupClientRemoteService;

    @Override
    public void set(AddressClientId addressClientId, List<AddressGroupId> addressGroupIds)
            throws DataIntegrityViolationException {
        // Ids are converted with Objects.toString(x, null), and the list of group ids is passed
        // through as the request body.
        addressGroupClientRemoteService.set(Objects.toString(clientState.getMoboCustomer(), null),
                Objects.toString(clientState.getWorkgroup(), null), Objects.toString(addressClientId, null),
                addressGroupIds);
    }

    public void setClientState(ClientState clientState) {
        this.clientState = clientState;
    }

    public void setAddressGroupClientRemoteService(
            AddressGroupClientRemoteService addressGroupClientRemoteService) {
        this.addressGroupClientRemoteService = addressGroupClientRemoteService;
    }

}
