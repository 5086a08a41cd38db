/*
 * Forwards address group create, update, delete, get and id listing to an injected remote service
 * over HTTP. Each call sends the customer and workgroup taken from the inherited clientState
 * together with the group or client id, all as strings. getAllIds turns the returned Item list
 * into AddressGroupId values through the base class, which gets its string-to-id conversion from
 * mapStringToId.
 */
package cpdt.client.address.dao.http;

import cpdt.client.address.dao.AddressGroupDao;
import cpdt.client.remote.HttpDao;
import cpdt.domain.address.AddressClientId;
import cpdt.domain.address.AddressGroup;
import cpdt.domain.address.AddressGroupId;
import cpdt.domain.common.Item;

import java.util.Collection;
import java.util.List;
import java.util.Objects;

import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.dao.DataRetrievalFailureException;

public class HttpAddressGroupDao extends HttpDao<AddressGroupId> implements AddressGroupDao {
	
	/**
	 * Set only through setAddressGroupRemoteService, which has to run before any DAO method
	 * because every method dereferences this field.
	 */
	private AddressGroupRemoteService addressGroupRemoteService;

	@Override
	public void create(AddressGroup addressGroup) throws DataIntegrityViolationException {
		// Objects.toString(value, null) passes null rather than the text "null" when the customer,
		// workgroup or id is absent.
		addressGroupRemoteService.create(
				Objects.toString(clientState.getMoboCustomer(), null), 
				Objects.toString(clientState.getWorkgroup(), null), 
				Objects.toString(addressGroup.getId(), null), 
				addressGroup);
	}

	@Override
	public void update(AddressGroup addressGroup) throws DataIntegrityViolationException {
		addressGroupRemoteService.update(
				Objects.toString(clientState.getMoboCustomer(), null), 
				Objects.toString(clientState.getWorkgroup(), null), 
				Objects.toString(addressGroup.getId(), null), 
				addressGroup);
	}
	
	@Override
	public void delete(AddressGroupId addressGroupId) {
		addressGroupRemoteService.delete(
				Objects.toString(clientState.getMoboCustomer(), null), 
				Objects.toString(clientState.getWorkgroup(), null), 
				Objects.toString(addressGroupId, null));
	}

	@Override
	public AddressGroup get(AddressGroupId addressGroupId) throws DataRetrievalFailureException {
		return addressGroupRemoteService.get(
				Objects.toString(clientState.getMoboCustomer(), null), 
				Objects.toString(clientState.getWorkgroup(), null), 
				Objects.toString(addressGroupId, null));
	}

	@Override
	public Collection<AddressGroupId> getAllIds() {
		// The cast picks the AddressClientId overload, so a null client id is sent on to the
		// remote service as null.
		return getAllIds((AddressClientId) null);
	}

	@Override
	public Collection<AddressGroupId> getAllIds(AddressClientId addressClientId) {
		List<Item> items = addressGroupRemoteService.getAllIds(
				Objects.toString(clientState.getMoboCustomer(), null), 
				Objects.toString(clientState.getWorkgroup(), null), 
				Objects.toString(addressClientId, null));
		// The remote service returns generic Item entries; extractIdList converts them to typed
		// ids.
		return extractIdList(items);
	}

	@Override
	protected AddressGroupId mapStringToId(String id) {
		// Gives the base class its way to turn an id string from the remote side into an
		// AddressGroupId.
		return new AddressGroupId(id);
	}

	@Override
	public Class<AddressGroup> getEntityClass() {
		return AddressGroup.class;
	}

	public void setAddressGroupRemoteService(AddressGroupRemoteService addressGroupRemoteService) {
		this.addressGroupRemoteService = addressGroupRemoteService;
	}

}
