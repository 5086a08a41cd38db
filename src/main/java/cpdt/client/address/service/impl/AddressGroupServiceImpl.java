/*
 * Creates, updates, deletes and reads address groups, implementing both the group service and the
 * group source interfaces. Each change first asks the address book selector whether the book is
 * writable and throws IllegalStateException if not. It then delegates to the DAO and turns Spring
 * data-access failures into ClientCommonException message ids. Reads go through an entity fetcher
 * that is given the DAO, and new groups get their ids from the ID generator. The DAO, generator
 * and selector must be set before any call.
 */
package cpdt.client.address.service.impl;

import cpdt.client.address.AddressBookSelector;
import cpdt.client.address.dao.AddressGroupDao;
import cpdt.client.address.service.AddressGroupService;
import cpdt.client.exception.ClientCommonException;
import cpdt.client.exception.ClientCommonExceptionId;
import cpdt.client.remote.async2.EntityFetcherService;
import cpdt.client.remote.async2.SimpleEntityFetcherService;
import cpdt.client.state.ClientState;
import cpdt.domain.address.AddressClientId;
import cpdt.domain.address.AddressGroup;
import cpdt.domain.address.AddressGroupId;
import cpdt.domain.address.AddressGroupSource;
import cpdt.domain.idgenerator.IDGenerator;
import cpdt.rule.util.ApplicationMessages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.dao.DataRetrievalFailureException;

public class AddressGroupServiceImpl implements AddressGroupService,AddressGroupSource {
    
    private final Logger logger = LoggerFactory.getLogger(AddressGroupServiceImpl.class);
    /**
     * Starts as a SimpleEntityFetcherService and is replaced when the autowired setter below is
     * called.
     */
    private EntityFetcherService<AddressGroupId, AddressGroup> entityFetcherService = new SimpleEntityFetcherService<AddressGroupId, AddressGroup>();
    
    private ClientState clientState;
    private AddressGroupDao addressGroupDao;
    private IDGenerator idGenerator;
    private AddressBookSelector addressBookSelector;
    
    @Autowired
    public void setAddressBookSelector(AddressBookSelector addressBookSelector) {
        this.addressBookSelector = addressBookSelector;
    }
    
    /**
     * Message of the IllegalStateException thrown by all four mutating methods when the selector
     * reports the book is not writable.
     */
    private static final String ADDRESS_BOOK_READ_ONLY ="address book is read-only";
    
    /**
     * Any id already on the group is overwritten with a fresh one from the ID generator before the
     * insert, and the same object is returned carrying the new id. Both caught DAO failure kinds
     * map to M7054.
     */
    @Override
    public AddressGroup createAddressGroup(AddressGroup addressGroup) throws ClientCommonException {
        if (!addressBookSelector.isAddressBookWritable()) {
            throw new IllegalStateException(ADDRESS_BOOK_READ_ONLY);
        }
        try {
            addressGroup.setId(new AddressGroupId(idGenerator.getNewId()));
            addressGroupDao.create(addressGroup);
            logger.debug("create(AddressGroup) - Created addressGroup = {}", addressGroup);

            return addressGroup;
        } catch (DataIntegrityViolationException e) {
            throw new ClientCommonException(ApplicationMessages.M7054);
        } catch (DataRetrievalFailureException e) {
            throw new ClientCommonException(ApplicationMessages.M7054);
        }
    }

    @Override
    public void deleteAddressGroup(AddressGroupId id) throws ClientCommonException {
        logger.trace("Enter deleteAddressGroup(AddressGroupId)");
        if (!addressBookSelector.isAddressBookWritable()) {
            throw new IllegalStateException(ADDRESS_BOOK_READ_ONLY);
        }
        AddressGroup addressGroup = getAddressGroup(id);
        deleteAddressGroup(addressGroup);
        logger.trace("Exit deleteAddressGroup(AddressGroupId)");
    }
 
    @Override
    public void deleteAddressGroup(AddressGroup addressGroup) throws ClientCommonException {
        logger.trace("Enter deleteAddressGroup(AddressGroup)");
        if (!addressBookSelector.isAddressBookWritable()) {
            throw new IllegalStateException(ADDRESS_BOOK_READ_ONLY);
        }
        // The default group can never be deleted. This is judged from the object passed in, not
        // from a fresh read.
        if (addressGroup.isDefaultGroup()) {
            logger.error("delete(AddressGroupId) - AddressGroup with id = {} is the default AddressGroup", addressGroup.getId());
            throw new ClientCommonException(ClientCommonExceptionId.ADDRESS_GROUP_IS_DEFAULT);
        }
        
        addressGroupDao.delete(addressGroup.getId());
        logger.trace("Exit deleteAddressGroup(AddressGroup)");
    }
       
    @Override
    public void updateAddressGroup(AddressGroup addressGroup) throws ClientCommonException {
        try {
            // The check sits inside the try, but IllegalStateException is not among the caught
            // types, so it propagates unchanged.
            if (!addressBookSelector.isAddressBookWritable()) {
                throw new IllegalStateException(ADDRESS_BOOK_READ_ONLY);
            }
            addressGroupDao.update(addressGroup);
            logger.debug("update(AddressGroup) - Updated addressGroup = {}", addressGroup);
            
        } catch (DataIntegrityViolationException e) {
            // After a failed update the group is fetched again. If that fetch throws anything,
            // M8010 is raised; if it succeeds, M7054 is raised. The retrieval-failure branch below
            // follows the same rule.
            try {
                getAddressGroup(addressGroup.getId());
            } catch (Exception nf) {
                throw new ClientCommonException(ApplicationMessages.M8010);
            }
            throw new ClientCommonException(ApplicationMessages.M7054);
            
        } catch (DataRetrievalFailureException e) {
            try {
                getAddressGroup(addressGroup.getId());
            } catch (Exception nf) {
                throw new ClientCommonException(ApplicationMessages.M8010);
            }
            throw new ClientCommonException(ApplicationMessages.M7054);
        }
    }

    @Override
    public AddressGroup getAddressGroup(AddressGroupId id) {
         return entityFetcherService.get(id, addressGroupDao, 0);
    }

    @Override
    public List<AddressGroup> getAddressGroups() {
        // Asks the DAO for every group id, then resolves them all through the fetcher.
        return entityFetcherService.getAll(addressGroupDao.getAllIds(), addressGroupDao, 0);
    }
    
    @Override
    public List<AddressGroup> getAddressGroups(AddressClientId addressClientId) { 
        // A client with NO_ID gets a new empty list and the DAO is not queried.
        if (AddressClientId.NO_ID.equals(addressClientId))
            return new ArrayList<AddressGroup>();
        
        Collection<AddressGroupId> addressGroupIds = addressGroupDao.getAllIds(addressClientId);
        
        return entityFetcherService.getAll(addressGroupIds, addressGroupDao, 0);
    }

    @Override
    public AddressGroup getDefaultGroup() {
        List<AddressGroup> addressGroups = getAddressGroups();
        for (AddressGroup addressGroup : addressGroups) {
            if (addressGroup.isDefaultGroup())
                return addressGroup;
        }
        return null;
    }
    
    public void setAddressGroupDao(AddressGroupDao addressGroupDao) {
        this.addressGroupDao = addressGroupDao;
    }
    
    public void setIdGenerator(IDGenerator idGenerator) {
        this.idGenerator = idGenerator;
    }
    
    public void setClientState(ClientState clientState) {
        this.clientState = clientState;
    }
    
    /**
     * Declared with a raw type, so any EntityFetcherService is accepted without a generic type
     * check.
     */
    @Autowired
    public void setEntityFetcherService(EntityFetcherService entityFetcherService) {
        this.entityFetcherService = entityFetcherService;
    }
}
