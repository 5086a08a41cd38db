/*
 * Serves the client's customer lookups, MOBO relationship management, SMB status and payment
 * account reads, using injected DAOs and the session's ClientState for the workgroup, the active
 * customer and the MOBO customer. Customer records and MOBO relationships are read through
 * EntityFetcherService by pairing an id with the DAO that loads it. Customer info, credit cards
 * and third-party accounts go straight to CustomerDao. MOBO summaries are loaded per workgroup and
 * turned into stub customers; the id list, and with it the duplicate check when adding a
 * relationship, is built from them. Deletion first checks the relationship's contract count and
 * existing delivery requests, then hands off to CustomerDao. All collaborators arrive through
 * setters and must be in place before any call.
 */
package cpdt.client.customer.service.impl;

import cpdt.client.contract.dao.ContractDescriptionDao;
import cpdt.client.customer.dao.CustomerDao;
import cpdt.client.customer.dao.CustomerMOBORelationshipDao;
import cpdt.client.customer.dao.SMBStatusDao;
import cpdt.client.customer.service.CustomerService;
import cpdt.client.dr.dao.LocalDeliveryRequestDao;
import cpdt.client.exception.ClientCommonException;
import cpdt.client.remote.async2.EntityFetcherService;
import cpdt.client.remote.impl.ServerDisconnectedException;
import cpdt.client.state.ClientState;
import cpdt.client.util.Prefetchable;
import cpdt.client.workgroup.dao.WorkgroupMoboDao;
import cpdt.domain.common.ContractId;
import cpdt.domain.common.CreditCardAlias;
import cpdt.domain.common.CustomerId;
import cpdt.domain.common.Item;
import cpdt.domain.common.MailingAddress;
import cpdt.domain.common.ProductCategory;
import cpdt.domain.common.WorkgroupId;
import cpdt.domain.customer.CreditCardDetails;
import cpdt.domain.customer.CreditCards;
import cpdt.domain.customer.Customer;
import cpdt.domain.customer.CustomerMOBORelationship;
import cpdt.domain.customer.CustomerSource;
import cpdt.domain.customer.MoboContractRelationship;
import cpdt.domain.customer.ThirdPartyAccounts;
import cpdt.rule.util.ApplicationMessages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.dao.DataRetrievalFailureException;

/**
 * Default implementation for customer services.
 */
public class CustomerServiceImpl implements CustomerService, CustomerSource, Prefetchable {
    
    private final Logger logger = LoggerFactory.getLogger( CustomerServiceImpl.class );
    
    private CustomerDao customerDao;
    
    /**
     * This is the source of the current workgroup, the active customer (treated as the mailed-by
     * customer) and the MOBO customer. It is read on each call, and nothing from it is kept in
     * this class.
     */
    private ClientState clientState;
    private ContractDescriptionDao contractDescriptionDao;
    private CustomerMOBORelationshipDao customerMOBORelationshipDao;
    private LocalDeliveryRequestDao localDeliveryRequestDao;
    private EntityFetcherService entityFetcherService;
    private WorkgroupMoboDao workgroupMoboDao;
    private SMBStatusDao smbStatusDao;
    
    public void setLocalDeliveryRequestDao( LocalDeliveryRequestDao localDeliveryRequestDao ) {
        this.localDeliveryRequestDao = localDeliveryRequestDao;
    }
    
    public Customer getCustomer( final CustomerId mailedByCustomerId, final CustomerId customerId ) {
        throw new UnsupportedOperationException();
    }
    
    /**
     * The workgroup argument plays no part here; the lookup is by customer id alone.
     */
    public Customer getCustomer(CustomerId customerId, final WorkgroupId workgroupId) {
        return getCustomer( customerId );
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see cpdt.client.customer.service.CustomerService#getCustomer(cpdt.domain.common.CustomerId)
     */
    @Override
    public Customer getCustomer(CustomerId customerId) throws ClientCommonException {
        try {
            // The fetcher is given the id together with the DAO to load from, and its untyped
            // result is cast to Customer.
            return ( Customer )entityFetcherService.get( customerId, customerDao, 0 );
        }
        catch( DataRetrievalFailureException e ) {
            // A retrieval failure for an unknown id is logged and rethrown as
            // ClientCommonException with M8005, so callers see one error type.
            logger.error("getCustomer() - Customer with id = {} cannot be found", customerId);
            throw new ClientCommonException(ApplicationMessages.M8005);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see cpdt.client.customer.service.CustomerService#getCustomerInfo(cpdt.domain.common.CustomerId)
     */
    @Override
    public Customer getCustomerInfo(CustomerId customerId) {
        try {
            // This reads straight from the DAO rather than through the fetcher, but keeps the same
            // M8005 handling of a retrieval failure.
            return customerDao.getCustomerInfo(customerId);
        }
        catch( DataRetrievalFailureException e ) {
            logger.error("getCustomer() - Customer with id = {} cannot be found", customerId);
            throw new ClientCommonException(ApplicationMessages.M8005);
        }
    }

    /**
     * Sets the customerDao to be used (injected by container).
     * 
     * @param customerDao
     */
    public void setCustomerDao( final CustomerDao customerDao ) {
        this.customerDao = customerDao;
    }
    
    /**
     * Sets the dao from which mobo relationships will be retrieved (injected by container).
     * 
     * @param customerMOBORelationshipDao
     */
    public void setCustomerMOBORelationshipDao(final CustomerMOBORelationshipDao customerMOBORelationshipDao) {
        this.customerMOBORelationshipDao = customerMOBORelationshipDao;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see cpdt.client.customer.service.CustomerService#getMoboCustomerSummaries()
     */
    public Collection<Customer> getMoboCustomerSummaries() {
        // Each call asks the DAO for the summaries of the current workgroup; this class keeps no
        // copy of them.
        final Collection<Item> items = workgroupMoboDao.getMoboCustomerSummaries( clientState.getWorkgroup() );
        final Collection<Customer> mobos = new ArrayList<Customer>(items.size());
        for (final Item item : items) {
            // Only two parts of each item are kept: the code becomes the customer id, and the
            // description becomes the company of a new contact address. The returned customers are
            // therefore stubs, not full records, in the order the DAO returned them.
            final Customer cust = new Customer(new CustomerId(item.getCode()));
            final MailingAddress addr = new MailingAddress();
            addr.setCompany(item.getDescription());
            cust.setContactMailingAddress(addr);
            mobos.add(cust);
        }
        return mobos;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see cpdt.client.customer.service.CustomerService#getMoboCustomerIds()
     */
    public Collection<CustomerId> getMoboCustomerIds() {
        // The ids are derived from the summaries, so this costs one summaries fetch and keeps
        // their order and any duplicates.
        final Collection<Customer> moboSummaries = getMoboCustomerSummaries();
        final List<CustomerId> moboIDs = new ArrayList<CustomerId>(moboSummaries.size());
        for (Customer cust : moboSummaries) {
            moboIDs.add(cust.getId());
        }
        return moboIDs;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see cpdt.client.customer.service.CustomerService#addMoboRelationship(cpdt.domain.common.CustomerId,cpdt.domain.common.ContractId,
     *      java.lang.String)
     */
    public void addMoboRelationship(final CustomerId mobo, final ContractId contractId, final String alias) {
        // Ids are padded before any comparison, so an unpadded input still matches stored
        // relationships. A null padded id is refused with M2104 before any DAO is touched.
        final CustomerId paddedMoboId = CustomerId.toPaddedCustomerId( mobo );
        if( null == paddedMoboId ) {
            throw new ClientCommonException( ApplicationMessages.M2104 );
        }
        // The padded contract may be null when no contract was given; the check below handles that
        // case separately.
        final ContractId paddedContractId = ContractId.toPaddedContractId( contractId );
        final WorkgroupId workgroupId = clientState.getWorkgroup();        
        // These ids are fetched once and used twice: for the duplicate check and as an argument to
        // the DAO add.
        final Collection<CustomerId> moboCustomerIds = getMoboCustomerIds();
        // The duplicate check runs only when the customer is already a MOBO of the workgroup,
        // since a new MOBO has no stored relationship to search.
        if( moboCustomerIds.contains( paddedMoboId ) ) {
            final CustomerMOBORelationship cmr = customerMOBORelationshipDao.get( paddedMoboId );
            // For this check only, a missing contract is compared as the padded form of contract
            // 0. The DAO add below still receives the possibly null padded contract id.
            final ContractId cmrContractID = ( paddedContractId == null ) ? 
                    ContractId.toPaddedContractId(ContractId.getInstance( "0" )) : paddedContractId;
            // An existing pair of customer and contract is refused with M2562, and nothing is
            // written.
            if( cmr.containsContract( cmrContractID ) ) { throw new ClientCommonException( ApplicationMessages.M2562 ); }
        }

        try {
            customerDao.addMoboRelationship( paddedMoboId, workgroupId, paddedContractId, moboCustomerIds );
        } 
        catch( DataIntegrityViolationException | DataRetrievalFailureException e ) {
            // Both integrity violations and retrieval failures become M2561, carrying the padded
            // ids. The contract string stays null in the log when no contract was given.
            String contractIdString = null;
            if( paddedContractId != null ) {
                contractIdString = paddedContractId.toString();
            }
            // The exception sits in the array after the values for the three placeholders, so
            // SLF4J logs it as the throwable together with its stack trace.
            logger.error( "addMoboRelationship - mobo = {} workgroupId {}  contractId {} ", 
                    new Object[] { paddedMoboId, workgroupId, contractIdString, e } );
            throw new ClientCommonException( ApplicationMessages.M2561, e, new Object[] { paddedMoboId, paddedContractId } );
            
        }
        
        // The alias is stored only after the add succeeded, and only when it is non-empty. A null
        // or empty alias leaves the contract description alone.
        if (alias != null && alias.length() > 0) {
            contractDescriptionDao.set(paddedContractId, alias);
        }
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see
     * cpdt.client.customer.service.CustomerService#addRelationships(java.util.Collection
     * <cpdt.domain.customer.MoboContractRelationship>)
     */
    public void addRelationships( final Collection<MoboContractRelationship> relationships ) {
        // The whole batch goes to the DAO for the current workgroup, with none of the padding or
        // duplicate checks that addMoboRelationship applies.
        workgroupMoboDao.addRelationships( clientState.getWorkgroup(), relationships );
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see cpdt.client.customer.service.CustomerService#deleteMoboRelationship
     *      (cpdt.domain.common.CustomerId, cpdt.domain.common.ContractId, boolean)
     */
    public void deleteMoboRelationship(final CustomerId mobo, final ContractId contractId, final boolean forceDelete) {
        // The active customer is treated as the mailed-by customer. If it cannot be found, M8005
        // is thrown before any other check runs.
        final Customer mailedBy = getCustomer( clientState.getActiveCustomer() );
        // Stays 0 unless the last-contract check runs, which happens only when forceDelete is
        // false.
        int contractCount = 0;
        if (!forceDelete) {
            final CustomerMOBORelationship relationship = getMOBORelationship( mobo );
            // Counts contracts across all product categories. For example, 1 in one category and 0
            // in another totals 1, which is taken as the last contract, and when the MOBO is the
            // mailed-by customer itself the delete is refused with M7070.
            for (final ProductCategory category : relationship.getProductCategories()) {
                contractCount = ( contractCount + relationship.getContracts(category).size() );
            }
            
            if (contractCount == 1 && mailedBy.getId().equals( mobo )) { throw new ClientCommonException( ApplicationMessages.M7070 ); }
        }
        
        // The delivery-request lookup runs even on a forced delete, but because contractCount is
        // then 0 it can only block a non-forced removal of the last contract. For example, a count
        // of 2 lets the delete go ahead even when delivery requests exist.
        if (localDeliveryRequestDao.existsDRsForMOBO( mobo ) && contractCount == 1) {
            throw new ClientCommonException( ApplicationMessages.M7071 );
        }
        
        // This is reached only after both checks pass. The DAO receives the full mailed-by
        // Customer along with the forceDelete flag.
        customerDao.deleteMoboRelationship( mailedBy, mobo, contractId, forceDelete );
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see cpdt.domain.customer.CustomerSource#getMOBORelationship(cpdt.domain.common.CustomerId, cpdt.domain.common.CustomerId)
     */
    public CustomerMOBORelationship getMOBORelationship(CustomerId mailedBy, final CustomerId moboCustomer) {
        // The mailed-by argument is not used; the relationship is looked up by the MOBO customer
        // id alone.
        return getMOBORelationship( moboCustomer );
    }
    
    public void invalidateMoboRelationshipCache(final CustomerId customerId) {
        // The request goes to CustomerDao, not to the fetcher or the relationship DAO that
        // getMOBORelationship reads through.
        customerDao.invalidateMoboRelationshipCache(customerId);
    }
    
    @Override
    public void invalidateSummaryCache() {
        // Only the summaries of the current workgroup are cleared.
        workgroupMoboDao.invalidateSummaryCache(clientState.getWorkgroup());
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see
     * cpdt.domain.customer.CustomerSource#getCustomerContactMailingAddress
     * (cpdt.domain.common.CustomerId)
     */
    public MailingAddress getCustomerContactMailingAddress(final CustomerId customerId) {
        // This goes through getCustomer, so an unknown id surfaces as M8005.
        return getCustomer( customerId ).getContactMailingAddress();
    }
    
    @Override
    public boolean isSMBCustomer() {
        // The MOBO customer is loaded straight from the DAO, bypassing the fetcher and its M8005
        // handling.
        final Customer mobo = customerDao.get( clientState.getMoboCustomer() );
        // The loop returns false at the first payer that is not SMB. A customer with no payers
        // never enters the loop and yields true.
        for (CustomerId payer : mobo.getPayerCustomerIds()) {
            if (!isSMBCustomer( payer )) {
                return false;
            }
        }
        return true;
    }
    
    @Override
    public boolean isSMBCustomer(CustomerId cId) {
    	return smbStatusDao.isSMBCustomer(cId);
    }
    
    public Collection<CreditCardAlias> getCreditCardAlias(final CustomerId customerId) {
        return Collections.emptyList();
    }
    
    public CustomerMOBORelationship getMOBORelationship( final CustomerId customerId ) {
        // This uses the same fetcher path as getCustomer, but with the relationship DAO, and it
        // does not turn a retrieval failure into M8005.
        return ( CustomerMOBORelationship )entityFetcherService.get( customerId, customerMOBORelationshipDao, 0 );
    }
    
    @Override
    public void prefetch( final FetchedOnEvent onEvent ) {
        // Only the successful-login event triggers any work, and the return values of the calls
        // are discarded.
        if ( FetchedOnEvent.ON_SUCCESSFUL_LOGIN == onEvent ) {
            getMoboCustomerSummaries();
            getCustomer( clientState.getActiveCustomer() );
            // The MOBO customer is fetched separately only when it differs from the active
            // customer, which avoids a second identical fetch.
            if ( ! clientState.getActiveCustomer().equals( clientState.getMoboCustomer() ) ) {
                getCustomer( clientState.getMoboCustomer() );
            }
        }
    }
    
    /**
     * Sets the client state from which the current customer can be retrieved (Injected by container).
     * 
     * @param clientState
     */
    public void setClientState(final ClientState clientState) {
        this.clientState = clientState;
    }
    
    /**
     * Sets the dao with which contract descriptions will be stored (Injected by container).
     */
    public void setContractDescriptionDao(ContractDescriptionDao contractDescriptionDao) {
        this.contractDescriptionDao = contractDescriptionDao;
    }
    
    @Autowired
    public void setEntityFetcherService( final EntityFetcherService entityFetcherService ) {
        this.entityFetcherService = entityFetcherService;
    }
    
    @Autowired
    public void setWorkgroupMoboDao( final WorkgroupMoboDao workgroupMoboDao ) {
        this.workgroupMoboDao = workgroupMoboDao;
    }
 
    public void setSmbStatusDao(SMBStatusDao smbStatusDao) {
        this.smbStatusDao = smbStatusDao;
    }

    @Override
    public CreditCards getCreditCards(CustomerId customerId) {
        try {
            // A lost server connection yields an empty card list instead of an error; any other
            // exception propagates to the caller.
            return customerDao.getCreditCards( customerId );
        } catch ( ServerDisconnectedException e ) {
            return new CreditCards( new ArrayList<>() );
        }
    }

    @Override
    public CreditCardDetails getCreditCardDetails(CustomerId customerId) {
        try {
            return customerDao.getCreditCardDetails( customerId );
        } catch ( ServerDisconnectedException e ) {
            // When the server is disconnected, the shared empty default is returned instead of an
            // error.
            return CreditCardDetails.EMPTY_DEFAULT;
        }
    }

    @Override
    public ThirdPartyAccounts getThirdPartyAccounts(CustomerId customerId) {
        try {
            // As with credit cards, a disconnection yields an empty account list, and other
            // exceptions propagate.
            return customerDao.getThirdPartyAccounts( customerId );
        } catch ( ServerDisconnectedException e ) {
            return new ThirdPartyAccounts( new ArrayList<>() );
        }
      
    }

}
