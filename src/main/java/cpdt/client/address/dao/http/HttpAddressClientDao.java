/*
 * Implements address client data access by forwarding each operation to AddressClientRemoteService
 * over HTTP. Each call first reads the current customer and workgroup from the inherited
 * clientState. Those values, and any ids or group ids, are converted with Objects.toString(x,
 * null), so a missing value is passed as null rather than as the text "null". List results arrive
 * as Item objects and are turned into ids or id-and-sort-value pairs by the inherited extract
 * helpers, with this class supplying mapStringToId and mapItemToIdAndSortValue. The remote service
 * must be injected through its setter before any call.
 */
package cpdt.client.address.dao.http;

import cpdt.client.address.dao.AddressClientDao;
import cpdt.client.address.service.AddressSearchCriteria;
import cpdt.client.address.service.AddressSearchField;
import cpdt.client.remote.HttpDao;
import cpdt.domain.address.AddressClient;
import cpdt.domain.address.AddressClientId;
import cpdt.domain.address.AddressGroupId;
import cpdt.domain.address.SortCriteria;
import cpdt.domain.common.Item;
import cpdt.domain.util.IDAndSortValue;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.dao.DataRetrievalFailureException;

public class HttpAddressClientDao extends HttpDao<AddressClientId> implements AddressClientDao {

    /**
     * Assigned only through the setter, and null until it is injected.
     */
    private AddressClientRemoteService addressClientRemoteService;

    @Override
    public AddressClientId create(AddressClient addressClient) throws DataIntegrityViolationException {
        // Delegates with a null group, so a null value is passed as the group query parameter.
        return create(addressClient, (AddressGroupId) null);
    }

    @Override
    public AddressClientId create(AddressClient addressClient, AddressGroupId singleGroupID)
            throws DataIntegrityViolationException {
        // The id is read from the entity and sent as the path segment; the id returned is whatever
        // the server answers.
        return addressClientRemoteService.create(Objects.toString(clientState.getMoboCustomer(), null),
                Objects.toString(clientState.getWorkgroup(), null), Objects.toString(addressClient.getId(), null),
                Objects.toString(singleGroupID, null), addressClient);
    }

    @Override
    public void update(AddressClient addressClient) throws DataIntegrityViolationException {
        addressClientRemoteService.update(Objects.toString(clientState.getMoboCustomer(), null),
                Objects.toString(clientState.getWorkgroup(), null), Objects.toString(addressClient.getId(), null),
                addressClient);
    }

    @Override
    public void delete(AddressClientId addressClientId) {
        addressClientRemoteService.delete(Objects.toString(clientState.getMoboCustomer(), null),
                Objects.toString(clientState.getWorkgroup(), null), Objects.toString(addressClientId, null));
    }

    @Override
    public void deleteAll() {
        // With no group id, this calls the plural DELETE path that has no group segment.
        addressClientRemoteService.deleteAll(Objects.toString(clientState.getMoboCustomer(), null),
                Objects.toString(clientState.getWorkgroup(), null));
    }

    @Override
    public void deleteAll(AddressGroupId addressGroupId) {
        // With a group id, this calls the group-scoped bulk delete path.
        addressClientRemoteService.deleteAll(Objects.toString(clientState.getMoboCustomer(), null),
                Objects.toString(clientState.getWorkgroup(), null), Objects.toString(addressGroupId, null));
    }

    @Override
    public AddressClient get(AddressClientId addressClientId) throws DataRetrievalFailureException {
        return addressClientRemoteService.get(Objects.toString(clientState.getMoboCustomer(), null),
                Objects.toString(clientState.getWorkgroup(), null), Objects.toString(addressClientId, null));
    }

    /**
     * Not part of AddressClientDao; passes a null group, so no group filter is sent.
     */
    public Collection<AddressClientId> getAllIds() {
        return getAllIds((AddressGroupId) null);
    }

    @Override
    public Collection<AddressClientId> getAllIds(AddressGroupId addressGroupId) {
        List<Item> items = addressClientRemoteService.getAllIds(Objects.toString(clientState.getMoboCustomer(), null),
                Objects.toString(clientState.getWorkgroup(), null), Objects.toString(addressGroupId, null));
        return extractIdList(items);
    }

    @Override
    public List<IDAndSortValue<AddressClientId>> quickSearch(String searchText, AddressGroupId addressGroupId,
            SortCriteria sortCriteria) {
        // sortCriteria.name() is called directly, so a null sortCriteria throws
        // NullPointerException before any request. The server receives the enum constant's name,
        // for example "City".
        List<Item> items = addressClientRemoteService.quickSearch(Objects.toString(clientState.getMoboCustomer(), null),
                Objects.toString(clientState.getWorkgroup(), null), Objects.toString(sortCriteria.name(), null),
                Objects.toString(addressGroupId, null), searchText);
        return extractIdAndSortValueList(items);
    }

    @Override
    public List<IDAndSortValue<AddressClientId>> find(AddressSearchCriteria criteria, AddressGroupId addressGroupId,
            SortCriteria sortCriteria) {
        // Search fields absent from the criteria map yield null and are passed as null query
        // parameters.
        Map<AddressSearchField, String> queryMap = criteria.getQueryMap();
        // Arguments must follow the remote method's parameter order exactly; because the
        // parameters are positional Strings, swapping two lines still compiles but sends a value
        // under the wrong query key.
        List<Item> items = addressClientRemoteService.find(Objects.toString(clientState.getMoboCustomer(), null),
                Objects.toString(clientState.getWorkgroup(), null), Objects.toString(sortCriteria.name(), null),
                Objects.toString(addressGroupId, null),
                Objects.toString(queryMap.get(AddressSearchField.clientId), null),
                Objects.toString(queryMap.get(AddressSearchField.contactName), null),
                Objects.toString(queryMap.get(AddressSearchField.companyName), null),
                Objects.toString(queryMap.get(AddressSearchField.addtionalAddress), null),
                Objects.toString(queryMap.get(AddressSearchField.addressLineOne), null),
                Objects.toString(queryMap.get(AddressSearchField.addressLineTwo), null),
                Objects.toString(queryMap.get(AddressSearchField.city), null),
                Objects.toString(queryMap.get(AddressSearchField.country), null),
                Objects.toString(queryMap.get(AddressSearchField.province), null),
                Objects.toString(queryMap.get(AddressSearchField.postalCode), null));
        return extractIdAndSortValueList(items);
    }

    @Override
    protected AddressClientId mapStringToId(String id) {
        // Wraps the raw id string taken from an Item code.
        return new AddressClientId(id);
    }

    @Override
    protected IDAndSortValue<AddressClientId> mapItemToIdAndSortValue(Item item) {
        // The Item code carries the id and the Item sort carries the sort value; for example, code
        // "42" with sort "Ottawa" yields AddressClientId "42" paired with "Ottawa".
        AddressClientId id = mapStringToId(item.getCode());
        String sortValue = item.getSort();
        return new IDAndSortValue<AddressClientId>(id, sortValue);
    }

    @Override
    public Class<AddressClient> getEntityClass() {
        // Tells the generic accessor which entity class this DAO handles.
        return AddressClient.class;
    }

    /**
     * Must be called before any DAO method, since every operation goes through this service.
     */
    public void setAddressClientRemoteService(AddressClientRemoteService addressClientRemoteService) {
        this.addressClientRemoteService = addressClientRemoteService;
    }

}
