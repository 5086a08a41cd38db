/*
 * Manages address-book entries for the client. It creates, updates and deletes addresses, changes
 * their group membership, and reads or searches them into lazily loaded lists. Every write method
 * first asks the address-book selector whether the book is writable and throws
 * IllegalStateException if it is not. Writes then go through the validator, the address DAO and
 * the group-membership DAO, and most membership changes hand addressGroupClientDao.set a complete
 * list of group IDs. Reads go through the entity fetcher service. Searches turn the DAO's ID and
 * sort-value pairs into an EntityLazyList built from the injected loader and proxy factory, then
 * trim it with QUERY_LIMIT.
 */
package cpdt.client.address.service.impl;

import cpdt.client.address.AddressBookSelector;
import cpdt.client.address.dao.AddressClientDao;
import cpdt.client.address.dao.AddressGroupClientDao;
import cpdt.client.address.proxy.AddressClientEntityProxyFactory;
import cpdt.client.address.service.AddressClientService;
import cpdt.client.address.service.AddressSearchCriteria;
import cpdt.client.address.service.AddressSearchField;
import cpdt.client.exception.ClientCommonException;
import cpdt.client.exception.ClientCommonExceptionId;
import cpdt.client.lazylist.EntityProxyFactory;
import cpdt.client.lazylist.LazyList;
import cpdt.client.lazylist.LazyListInternal;
import cpdt.client.lazylist.LazyListLoadStrategy;
import cpdt.client.lazylist.impl.EntityLazyList;
import cpdt.client.notification.ClientNotification;
import cpdt.client.notification.NotificationCategory;
import cpdt.client.notification.NotificationService;
import cpdt.client.remote.async2.EntityFetcherService;
import cpdt.client.remote.async2.SimpleEntityFetcherService;
import cpdt.client.sortvalueextractor.SortValueExtractor;
import cpdt.domain.address.AddressClient;
import cpdt.domain.address.AddressClientId;
import cpdt.domain.address.AddressClientSource;
import cpdt.domain.address.AddressGroup;
import cpdt.domain.address.AddressGroupId;
import cpdt.domain.address.AddressGroupSource;
import cpdt.domain.address.SortCriteria;
import cpdt.domain.common.Message;
import cpdt.domain.idgenerator.IDGenerator;
import cpdt.domain.util.IDAndSortValue;
import cpdt.domain.validation.AddressValidator;
import cpdt.rule.util.ApplicationMessages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.dao.DataRetrievalFailureException;

/**
 * Implements both the service interface and AddressClientSource, so the same instance can be
 * handed to code that only needs an address source.
 */
public class AddressClientServiceImpl implements AddressClientService, AddressClientSource {

	private final Logger logger = LoggerFactory.getLogger(AddressClientServiceImpl.class);

	private AddressValidator addressValidator;
	private AddressClientDao addressClientDao;
	private AddressGroupSource addressGroupSource;
	private AddressGroupClientDao addressGroupClientDao;
	private IDGenerator idGenerator;
	private AddressBookSelector addressBookSelector;
	private NotificationService notificationService;

	/**
	 * Passed to trim on every search result list built by quickSearch and advancedSearch.
	 */
	private static final int QUERY_LIMIT = 5000;
	private final EntityProxyFactory<AddressClient, AddressClientId> proxyFactory;
	/**
	 * Set only through setLoader and handed to each new lazy list, so it must be set before
	 * createLazyList or either search is called.
	 */
	private LazyListLoadStrategy<AddressClient, AddressClientId> loader;
	private EntityFetcherService<AddressClientId, AddressClient> entityFetcherService;

	private static final String ADDRESS_BOOK_READ_ONLY = "address book is read-only";

	/**
	 * Installs a default fetcher that the autowired setEntityFetcherService may later replace; the
	 * proxy factory is fixed here for the life of the instance.
	 */
	public AddressClientServiceImpl() {
		entityFetcherService = new SimpleEntityFetcherService<AddressClientId, AddressClient>();
		this.proxyFactory = new AddressClientEntityProxyFactory();
	}

	@Autowired
	public void setAddressBookSelector(AddressBookSelector addressBookSelector) {
		this.addressBookSelector = addressBookSelector;
	}

	@Autowired
	public void setNotificationService(NotificationService notificationService) {
		this.notificationService = notificationService;
	}

	@Override
	public AddressClient createAddressClient(final AddressClient addressClient, final List<AddressGroupId> addressGroupIds) throws ClientCommonException {

		if (!addressBookSelector.isAddressBookWritable()) {
			throw new IllegalStateException(ADDRESS_BOOK_READ_ONLY);
		}

		// Validation messages are stored on the object itself, and on failure the same object
		// comes back with no ID assigned, so callers must inspect getMessages() rather than expect
		// an exception.
		List<Message> messages = addressValidator.validate(addressClient);
		addressClient.setMessages(messages);
		if (!messages.isEmpty()) {
			logger.debug("create(AddressClient) - validation failed addressClient = {}", addressClient);
			return addressClient;
		}

		AddressClientId addressClientIdCreated = null;
				
		// Only a single requested group is passed to create. For [g1] the DAO creates with g1 and
		// nothing more is written; for [g1, g2] it creates with null and both are written below;
		// for an empty list it creates with null and no set follows.
		AddressGroupId singleGroupID = null;
		if (addressGroupIds.size() == 1) {
			singleGroupID = addressGroupIds.get(0);
		}
		
		try {
			// The ID is generated before the DAO call, and the comparison below detects whether
			// the DAO kept it.
			addressClient.setId(new AddressClientId(idGenerator.getNewId()));
			addressClientIdCreated = addressClientDao.create(addressClient, singleGroupID);
			logger.debug("create(AddressClient) - Created addressClient = {}", addressClient);
		} catch (DataIntegrityViolationException | DataRetrievalFailureException e) {
			// Resets the generated ID so the caller's object does not keep an ID that was never
			// stored.
			addressClient.setId(new AddressClientId("-1"));
			throw new ClientCommonException(ClientCommonExceptionId.COULD_NOT_CREATE_ADDRESS_CLIENT);
		}

		// the DAO may return an ID other than the generated one; switch to the actual ID
		// and merge the requested groups into the groups the address already has
		if (!addressClient.getId().equals(addressClientIdCreated)) {
			addressClient.setId(addressClientIdCreated);
			
			List<AddressGroup> existingAddressGroups = addressGroupSource.getAddressGroups(addressClientIdCreated);
			// Example: existing groups {g1} and requested [g1, g2] give count 1, then size 2 after
			// addAll, so both are written; requested [g1] leaves the size unchanged and nothing is
			// written. The merged list comes from a HashSet, so its order is unspecified.
			Set<AddressGroupId> groupIds = new HashSet<AddressGroupId>();
			for (AddressGroup addressGroup : existingAddressGroups) {
				groupIds.add(addressGroup.getId());
			}
			
			int count = groupIds.size();
			groupIds.addAll(addressGroupIds);
			if (groupIds.size() != count) {
				List<AddressGroupId> mergedAddressGroupIds = new ArrayList<AddressGroupId>(groupIds);
				addressGroupClientDao.set(addressClientIdCreated, mergedAddressGroupIds);
			}
			
		} else if (addressGroupIds.size() > 1) {
			addressGroupClientDao.set(addressClientIdCreated, addressGroupIds);
		}
		
		return addressClient;
	}
	
	@Override
	public void deleteAddressClient(final AddressClientId id) {
		if (!addressBookSelector.isAddressBookWritable()) {
			throw new IllegalStateException(ADDRESS_BOOK_READ_ONLY);
		}
		// Logs success unconditionally; any DAO exception propagates unchanged, because this
		// method does not translate exceptions.
		addressClientDao.delete(id);
		logger.debug("delete(AddressClientId) - AddressClient was found and deleted on the server DB");
	}

	@Override
	public void deleteAddressClients() {
		if (!addressBookSelector.isAddressBookWritable()) {
			throw new IllegalStateException(ADDRESS_BOOK_READ_ONLY);
		}
		addressClientDao.deleteAll();
	}

	@Override
	public void deleteAddressClients(final AddressGroupId addressGroupId) {
		if (!addressBookSelector.isAddressBookWritable()) {
			throw new IllegalStateException(ADDRESS_BOOK_READ_ONLY);
		}
		addressClientDao.deleteAll(addressGroupId);
	}

	@Override
	public AddressClient updateAddressClient(final AddressClient addressClient, final List<AddressGroupId> addressGroupIds) throws ClientCommonException {
		if (!addressBookSelector.isAddressBookWritable()) {
			throw new IllegalStateException(ADDRESS_BOOK_READ_ONLY);
		}
		List<Message> messages = addressValidator.validate(addressClient);
		addressClient.setMessages(messages);

		if (!messages.isEmpty()) {
			logger.debug("update(AddressClient) - validation failed addressClient = {}", addressClient);
			return addressClient;
		}
		try {
			addressClientDao.update(addressClient);
			logger.debug("update(AddressClient) - Updated addressClient = {}", addressClient);
		} catch (DataIntegrityViolationException | DataRetrievalFailureException e) {
			throw new ClientCommonException(ClientCommonExceptionId.COULD_NOT_UPDATE_ADDRESS_CLIENT);
		}
		// Runs only after a successful update and outside the try, so exceptions from this set
		// call reach the caller untranslated. The given list replaces the address's whole group
		// membership.
		addressGroupClientDao.set(addressClient.getId(), addressGroupIds);
		return addressClient;
	}
	
	@Override
	public void addToGroup(final AddressClientId addressClientId, final AddressGroupId addressGroupId) {
		if (!addressBookSelector.isAddressBookWritable()) {
			throw new IllegalStateException(ADDRESS_BOOK_READ_ONLY);
		}
		// The list is rebuilt from the current groups plus the new one. Example: current [g1, g2]
		// plus g3 writes [g1, g2, g3]; adding g2 breaks out of the loop and writes nothing, so the
		// partial list is discarded.
		List<AddressGroupId> newGroupIds = new ArrayList<AddressGroupId>();
		boolean alreadyInGroup = false;
		for (AddressGroup group : addressGroupSource.getAddressGroups(addressClientId)) {
			AddressGroupId groupId = group.getId();
			if (groupId.equals(addressGroupId)) {
				alreadyInGroup = true;
				break;
			} else {
				newGroupIds.add(groupId);
			}
		}
		if (!alreadyInGroup) {
			newGroupIds.add(addressGroupId);
			addressGroupClientDao.set(addressClientId, newGroupIds);
		}
	}
	
	@Override
	public void removeFromGroup(final AddressClientId addressClientId, final AddressGroupId addressGroupId) {
		if (!addressBookSelector.isAddressBookWritable()) {
			throw new IllegalStateException(ADDRESS_BOOK_READ_ONLY);
		}
		// Unlike addToGroup, there is no break, so every occurrence of the group is dropped.
		// Example: current [g1, g2], removing g1 writes [g2]; removing g3 writes nothing.
		List<AddressGroupId> newGroupIds = new ArrayList<AddressGroupId>();
		boolean inGroup = false;
		for (AddressGroup group : addressGroupSource.getAddressGroups(addressClientId)) {
			AddressGroupId groupId = group.getId();
			if (groupId.equals(addressGroupId)) {
				inGroup = true;
			} else {
				newGroupIds.add(groupId);
			}
		}
		if (inGroup) {
			addressGroupClientDao.set(addressClientId, newGroupIds);
		}
	}
	
	@Override
	public AddressClient getAddressClient(final AddressClientId id) {
		// Delegates to the fetcher service with the DAO as the entity source.
		return entityFetcherService.get(id, addressClientDao, 0);
	}

	@Override
	public List<AddressClient> getAddressClients(final AddressGroupId addressGroupId) {
		return entityFetcherService.getAll(addressClientDao.getAllIds(addressGroupId), addressClientDao, 0);
	}

	@Override
	public int getAddressCountForGroup(final AddressGroupId addressGroupId) {
		// Counts IDs only, without loading any address entities.
		Collection<AddressClientId> addressClientIds = addressClientDao.getAllIds(addressGroupId);
		return addressClientIds.size();
	}

	@Override
	public LazyList<AddressClient> createLazyList() {
		// Each call returns a new, independent list that shares the same loader and proxy factory.
		return new EntityLazyList<AddressClient, AddressClientId>(AddressClient.class, loader, proxyFactory);
	}

	@Override
	public LazyList<AddressClient> quickSearch(final String searchText, final AddressGroupId addressGroupId, final SortValueExtractor<AddressClient, SortCriteria> sortValueExtractor) throws ClientCommonException {
		// With no extractor the DAO is queried with SortCriteria.None, and null is still set on
		// the list as its extractor.
		SortCriteria sortCriteria = (sortValueExtractor == null) ? SortCriteria.None : sortValueExtractor.getSortCriteria();
		List<IDAndSortValue<AddressClientId>> idAndSortValues = addressClientDao.quickSearch(searchText, addressGroupId, sortCriteria);

		// An empty result is reported as an exception here, whereas advancedSearch returns an
		// empty list.
		if (idAndSortValues.isEmpty()) {
			throw new ClientCommonException(ApplicationMessages.M7056);
		}

		logger.debug("getAddressClients() - AddressClients = {}", idAndSortValues);
		// The cast assumes the list from createLazyList also implements LazyListInternal, which
		// exposes the methods used to fill and trim it.
		LazyListInternal<AddressClient, AddressClientId> ret = (LazyListInternal<AddressClient, AddressClientId>) createLazyList();
		ret.setSortValueExtractor(sortValueExtractor);
		// IDs are added in the order the DAO returns them, each with its sort value.
		for (IDAndSortValue<AddressClientId> idAndSortValue : idAndSortValues) {
			ret.addSortedID(idAndSortValue.getId(), idAndSortValue.getSortValue());
		}
		ret.trim(QUERY_LIMIT);
		return ret;
	}

	@Override
	public AddressClient saveAddressClient(final AddressClient addressClient, final List<AddressGroupId> addressGroupIds) throws ClientCommonException {
		if (!addressBookSelector.isAddressBookWritable()) {
			throw new IllegalStateException(ADDRESS_BOOK_READ_ONLY);
		}
		// NO_ID marks an address that was never stored, as produced by newAddressClient, so it is
		// created; any other ID is updated.
		if (AddressClientId.NO_ID.equals(addressClient.getId())) {
			try {
				// The return value is ignored because createAddressClient sets the ID and messages
				// on this same object.
				createAddressClient(addressClient, addressGroupIds);
				if (addressClient.getMessages().isEmpty()) {
					logger.debug("save(AddressClient) - Created addressClient = {}", addressClient);
				}
			} catch (ClientCommonException e) {
				// Any ClientCommonException from create is rethrown as
				// COULD_NOT_CREATE_ADDRESS_CLIENT, losing its original ID.
				throw new ClientCommonException(ClientCommonExceptionId.COULD_NOT_CREATE_ADDRESS_CLIENT);
			}
		} else {
			try {
				updateAddressClient(addressClient, addressGroupIds);
				if (addressClient.getMessages().isEmpty()) {
					logger.debug("save(AddressClient) - Updated addressClient = {}", addressClient);
				}
			} catch (DataIntegrityViolationException | DataRetrievalFailureException e) {
				throw new ClientCommonException(ClientCommonExceptionId.COULD_NOT_UPDATE_ADDRESS_CLIENT);
			}
		}

		// Listeners hear only about saves that passed validation; read-only and failure cases
		// leave by exception before this point.
		if (addressClient.getMessages().isEmpty()) {
			notificationService.notifyListeners(
										new ClientNotification(NotificationCategory.ADDRSAVE,
																				ApplicationMessages.M7058,
																				Arrays.asList((Object)addressClient),
																				addressClient));
		}
		return addressClient;
	}

	@Override
	public AddressClient newAddressClient() {
		return new AddressClient(AddressClientId.NO_ID);
	}

	@Override
	public LazyList<AddressClient> advancedSearch(final AddressGroupId addressGroupId, final AddressSearchCriteria criteria, final SortValueExtractor<AddressClient, SortCriteria> sortValueExtractor) {

		Map<AddressSearchField, String> queryMap = criteria.getQueryMap();
		if (null != queryMap) {
			// The allAddress value is copied into ten individual field queries, so a search for
			// "Main" sets that text on clientId, contactName, city, postalCode and the rest. The
			// allAddress entry itself stays in the map, and the criteria object passed in is
			// modified.
			if (queryMap.containsKey(AddressSearchField.allAddress)) {
				String allAddressValue = queryMap.get(AddressSearchField.allAddress);
				criteria.addFieldQuery(AddressSearchField.clientId, allAddressValue);
				criteria.addFieldQuery(AddressSearchField.contactName, allAddressValue);
				criteria.addFieldQuery(AddressSearchField.companyName, allAddressValue);
				criteria.addFieldQuery(AddressSearchField.addtionalAddress, allAddressValue);
				criteria.addFieldQuery(AddressSearchField.addressLineOne, allAddressValue);
				criteria.addFieldQuery(AddressSearchField.addressLineTwo, allAddressValue);
				criteria.addFieldQuery(AddressSearchField.city, allAddressValue);
				criteria.addFieldQuery(AddressSearchField.country, allAddressValue);
				criteria.addFieldQuery(AddressSearchField.province, allAddressValue);
				criteria.addFieldQuery(AddressSearchField.postalCode, allAddressValue);
			}
		}

		SortCriteria sortCriteria = (sortValueExtractor == null) ? SortCriteria.None : sortValueExtractor.getSortCriteria();

		LazyListInternal<AddressClient, AddressClientId> ret = (LazyListInternal<AddressClient, AddressClientId>) createLazyList();
		ret.setSortValueExtractor(sortValueExtractor);
		// Results go straight into the list, so an empty DAO result yields an empty list, not an
		// exception.
		for (IDAndSortValue<AddressClientId> idAndSortValue : addressClientDao.find(criteria, addressGroupId, sortCriteria)) {
			ret.addSortedID(idAndSortValue.getId(), idAndSortValue.getSortValue());
		}

		ret.trim(QUERY_LIMIT);
		return ret;
	}

	/**
	 * Joins the client ID, names, additional info, both address lines, city, province, country
	 * code, postal code, both emails and VAT number with '/' in that fixed order.
	 */
	private String makeAddressClientString(AddressClient addressClient) {
		StringBuffer addressClientString = new StringBuffer();
		addressClientString.append(addressClient.getCustomerClientId());
		addressClientString.append('/');
		addressClientString.append(addressClient.getContactName());
		addressClientString.append('/');
		addressClientString.append(addressClient.getCompanyName());
		addressClientString.append('/');
		addressClientString.append(addressClient.getAdditionalInfo());
		addressClientString.append('/');
		addressClientString.append(addressClient.getAddress1());
		addressClientString.append('/');
		addressClientString.append(addressClient.getAddress2());
		addressClientString.append('/');
		addressClientString.append(addressClient.getCity());
		addressClientString.append('/');
		addressClientString.append(addressClient.getProvState());
		addressClientString.append('/');
		addressClientString.append(addressClient.getCountryCode().toString());
		addressClientString.append('/');
		addressClientString.append(addressClient.getPostalZipCode());
		addressClientString.append('/');
		addressClientString.append(addressClient.getPrimaryEmailAddress());
		addressClientString.append('/');
		addressClientString.append(addressClient.getSecondaryEmailAddress());
		addressClientString.append('/');
		addressClientString.append(addressClient.getReceiverVatNumber());
		return addressClientString.toString();
	}

	public void setAddressClientDao(AddressClientDao addressClientDao) {
		this.addressClientDao = addressClientDao;
	}
	
	public void setAddressGroupClientDao(AddressGroupClientDao addressGroupClientDao) {
		this.addressGroupClientDao = addressGroupClientDao;
	}

	public void setIdGenerator(IDGenerator idGenerator) {
		this.idGenerator = idGenerator;
	}

	public void setAddressValidator(AddressValidator addressValidator) {
		this.addressValidator = addressValidator;
	}

	public void setAddressGroupSource(AddressGroupSource addressGroupSource) {
		this.addressGroupSource = addressGroupSource;
	}

	/**
	 * Replaces the default fetcher created in the constructor.
	 */
	@Autowired
	public void setEntityFetcherService(EntityFetcherService entityFetcherService) {
		this.entityFetcherService = entityFetcherService;
	}

	/**
	 * Each lazy list receives the loader value at construction, so replacing it later does not
	 * affect lists already created.
	 */
	public void setLoader(LazyListLoadStrategy<AddressClient, AddressClientId> loader) {
		this.loader = loader;
	}


}
