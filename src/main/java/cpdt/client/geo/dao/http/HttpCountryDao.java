/*
 * Fetches countries over HTTP and picks the ship or mail remote service from the current category
 * group code. That code is read from the clientState field inherited from HttpDao. Both remote
 * services must be supplied through their setters before getAll runs. Otherwise the chosen branch
 * dereferences a null service.
 */
package cpdt.client.geo.dao.http;

import cpdt.client.geo.dao.CountryDao;
import cpdt.client.remote.HttpDao;
import cpdt.domain.common.ItemType;
import cpdt.domain.geography.Country;
import cpdt.domain.shipping.ShippingConst;

import java.util.Collection;
import java.util.Objects;

public class HttpCountryDao extends HttpDao<Object> implements CountryDao {

    private CountryShipRemoteService countryShipRemoteService;
    private CountryMailRemoteService countryMailRemoteService;

    @Override
    public Collection<Country> getAll(ItemType itemType) {
        // Both shipping category groups route to the ship service. Any other code, including null,
        // falls through to the mail service.
        if (ShippingConst.SHIPPING_CATEGORY_GROUP.equals(clientState.getCategoryGroupCode())
            || ShippingConst.ONE_STEP_SHIPPING_CATEGORY_GROUP.equals(clientState.getCategoryGroupCode())) {
            // Objects.toString with a null default turns a null item type into a null path
            // parameter, not the text "null".
            return this.countryShipRemoteService.getAll(Objects.toString(itemType, null));
        }

        return this.countryMailRemoteService.getAll(Objects.toString(itemType, null));
    }

    public void setCountryShipRemoteService(CountryShipRemoteService countryShipRemoteService) {
        this.countryShipRemoteService = countryShipRemoteService;
    }

    public void setCountryMailRemoteService(CountryMailRemoteService countryMailRemoteService) {
        this.countryMailRemoteService = countryMailRemoteService;
    }
}
