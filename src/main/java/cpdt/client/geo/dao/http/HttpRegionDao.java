/*
 * Fetches a country's regions over HTTP and picks the ship or mail remote service from the
 * client's current category group code. Unlike the country DAO, it holds its own ClientState,
 * which is injected by setter rather than inherited. The client state and both remote services
 * must all be set before getAll is called. getAll may return null when the remote call yields
 * none, which callers are left to handle.
 */
package cpdt.client.geo.dao.http;

import cpdt.client.geo.dao.RegionDao;
import cpdt.client.state.ClientState;
import cpdt.domain.common.CountryCode;
import cpdt.domain.geography.Region;
import cpdt.domain.shipping.ShippingConst;

import java.util.Collection;
import java.util.Objects;

public class HttpRegionDao implements RegionDao {

    private ClientState clientState;
    private RegionShipRemoteService regionShipRemoteService;
    private RegionMailRemoteService regionMailRemoteService;

    @Override
    public Collection<Region> getAll(CountryCode countryCode) {
        // The code is read twice, so both comparisons see the state as it is at this moment. Only
        // the two shipping groups select the ship service.
        if (ShippingConst.SHIPPING_CATEGORY_GROUP.equals(clientState.getCategoryGroupCode())
            || ShippingConst.ONE_STEP_SHIPPING_CATEGORY_GROUP.equals(clientState.getCategoryGroupCode())) {
            // A null country code becomes a null path parameter through the null default, not the
            // text "null".
            return this.regionShipRemoteService.getAll(Objects.toString(countryCode, null));
        }

        return this.regionMailRemoteService.getAll(Objects.toString(countryCode, null));
    }

    public void setClientState(final ClientState clientState) {
        this.clientState = clientState;
    }

    public void setRegionShipRemoteService(RegionShipRemoteService regionShipRemoteService) {
        this.regionShipRemoteService = regionShipRemoteService;
    }

    public void setRegionMailRemoteService(RegionMailRemoteService regionMailRemoteService) {
        this.regionMailRemoteService = regionMailRemoteService;
    }
}
