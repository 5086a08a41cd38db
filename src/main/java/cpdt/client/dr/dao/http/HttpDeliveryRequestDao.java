/*
 * Sends delivery-request reads, writes, pricing, bulk actions and searches to one of two remote
 * services. The choice is made on every call from the category group code in clientState: the
 * shipping and one-step shipping groups go to the ship service, and any other code, null included,
 * goes to the mail service. Each call sends the mobo customer and workgroup from clientState as
 * strings. Item lists that come back are turned into ids or id/sort-value pairs through HttpDao
 * helpers, using the mapping hooks defined here. Collaborators are injected through setters and
 * must be set before use.
 */
package cpdt.client.dr.dao.http;

import cpdt.client.dr.dao.RemoteDeliveryRequestDao;
import cpdt.client.exception.ClientCommonException;
import cpdt.client.exception.ClientCommonExceptionId;
import cpdt.client.job.service.JobService;
import cpdt.client.operating.mode.service.OperatingModeService;
import cpdt.client.remote.HttpDao;
import cpdt.client.server.interaction.BypassServer;
import cpdt.domain.common.DeliveryRequestId;
import cpdt.domain.common.FeatureActivationService;
import cpdt.domain.common.Item;
import cpdt.domain.common.JobId;
import cpdt.domain.dr.DeliveryRequest;
import cpdt.domain.dr.DeliveryRequestBulkEditTemplate;
import cpdt.domain.dr.DeliveryRequestStatus;
import cpdt.domain.dr.SortCriteria;
import cpdt.domain.dr.pricing.PriceQuote;
import cpdt.domain.dr.util.SearchCriteria;
import cpdt.domain.job.Job;
import cpdt.domain.shipping.ShippingConst;
import cpdt.domain.util.IDAndSortValue;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.dao.DataRetrievalFailureException;

/**
 * Typed on DeliveryRequestId so that the inherited id-extraction helpers produce DeliveryRequestId
 * values through mapStringToId.
 */
public class HttpDeliveryRequestDao extends HttpDao<DeliveryRequestId> implements RemoteDeliveryRequestDao {

    /**
     * Used only by activatableLog, and only when the LOG_BY_CL_REG_ID feature is active for this
     * client registration.
     */
    private final Logger logger = LoggerFactory.getLogger(HttpDeliveryRequestDao.class);
    private JobService jobService;
    /**
     * Static, so every instance shares it and the latest setOperatingModeService call on any
     * instance wins; the static searchActiveBypass needs it this way because it has no instance.
     */
    private static OperatingModeService operatingModeService;
    private FeatureActivationService featureActivationService;
    /**
     * Target for the shipping and one-step shipping category groups, and for bulkCreate, both
     * bulkDelete overloads, bulkEdit and bulkUnVoid whatever the group.
     */
    private DeliveryRequestShipRemoteService deliveryRequestShipRemoteService;
    /**
     * Target for every category group other than the two shipping ones, in the methods that route.
     */
    private DeliveryRequestMailRemoteService deliveryRequestMailRemoteService;

    @Override
    public Collection<DeliveryRequestId> getAllIds() {
        List<Item> items;
        // The routing test repeated in each routing method; a new shipping group has to be added
        // to every copy or those calls will go to the mail service.
        if (ShippingConst.SHIPPING_CATEGORY_GROUP.equals(clientState.getCategoryGroupCode())|| ShippingConst.ONE_STEP_SHIPPING_CATEGORY_GROUP.equals(clientState.getCategoryGroupCode())) {
            // Objects.toString(x, null) sends a real null instead of the text "null" when the
            // customer or workgroup is unset.
            items = deliveryRequestShipRemoteService.getAllIds(Objects.toString(clientState.getMoboCustomer(),null),Objects.toString(clientState.getWorkgroup(),null));
        } else {
            items = deliveryRequestMailRemoteService.getAllIds(Objects.toString(clientState.getMoboCustomer(),null),Objects.toString(clientState.getWorkgroup(),null));
        }
        // The returned Items become DeliveryRequestIds through mapStringToId.
        return extractIdList(items);
    }

    @Override
    public DeliveryRequest get(DeliveryRequestId deliveryRequestId) throws DataRetrievalFailureException {
        if (ShippingConst.SHIPPING_CATEGORY_GROUP.equals(clientState.getCategoryGroupCode())|| ShippingConst.ONE_STEP_SHIPPING_CATEGORY_GROUP.equals(clientState.getCategoryGroupCode())) {
            // The id is sent in its toString form; a null id is sent as null rather than as
            // "null".
            return deliveryRequestShipRemoteService.get(Objects.toString(clientState.getMoboCustomer(),null),Objects.toString(clientState.getWorkgroup(),null),Objects.toString(deliveryRequestId,null));
        } else {
            return deliveryRequestMailRemoteService.get(Objects.toString(clientState.getMoboCustomer(),null),Objects.toString(clientState.getWorkgroup(),null),Objects.toString(deliveryRequestId,null));
        }
    }

    @Override
    public PriceQuote pricing(DeliveryRequest deliveryRequest) throws DataRetrievalFailureException {
        if (ShippingConst.SHIPPING_CATEGORY_GROUP.equals(clientState.getCategoryGroupCode())|| ShippingConst.ONE_STEP_SHIPPING_CATEGORY_GROUP.equals(clientState.getCategoryGroupCode())) {
            // Returns the single quote the server computes for this request.
            return deliveryRequestShipRemoteService.pricing(Objects.toString(clientState.getMoboCustomer(),null),Objects.toString(clientState.getWorkgroup(),null),deliveryRequest);
        } else {
            return deliveryRequestMailRemoteService.pricing(Objects.toString(clientState.getMoboCustomer(),null),Objects.toString(clientState.getWorkgroup(),null),deliveryRequest);
        }
    }

    @Override
    public List<PriceQuote> priceShopping(DeliveryRequest deliveryRequest) throws DataRetrievalFailureException {
        if (ShippingConst.SHIPPING_CATEGORY_GROUP.equals(clientState.getCategoryGroupCode())|| ShippingConst.ONE_STEP_SHIPPING_CATEGORY_GROUP.equals(clientState.getCategoryGroupCode())) {
            // Returns a list of quotes for the same request, against the single quote from
            // pricing.
            return deliveryRequestShipRemoteService.priceShopping(Objects.toString(clientState.getMoboCustomer(),null),Objects.toString(clientState.getWorkgroup(),null),deliveryRequest);
        } else {
            return deliveryRequestMailRemoteService.priceShopping(Objects.toString(clientState.getMoboCustomer(),null),Objects.toString(clientState.getWorkgroup(),null),deliveryRequest);
        }
    }

    @Override
    public void delete(DeliveryRequestId deliveryRequestId) {
        if (ShippingConst.SHIPPING_CATEGORY_GROUP.equals(clientState.getCategoryGroupCode())|| ShippingConst.ONE_STEP_SHIPPING_CATEGORY_GROUP.equals(clientState.getCategoryGroupCode())) {
            deliveryRequestShipRemoteService.delete(Objects.toString(clientState.getMoboCustomer(),null),Objects.toString(clientState.getWorkgroup(),null),Objects.toString(deliveryRequestId,null));
        } else {
            deliveryRequestMailRemoteService.delete(Objects.toString(clientState.getMoboCustomer(),null),Objects.toString(clientState.getWorkgroup(),null),Objects.toString(deliveryRequestId,null));
        }
    }

    @Override
    public void create(DeliveryRequest deliveryRequest) throws DataIntegrityViolationException {
        // The job name is optional: any failure while looking up the job, including an unknown or
        // null job id, is swallowed and leaves jobname null, and the create still goes ahead.
        String jobname = null;
        try {
            Job job = jobService.getJob(deliveryRequest.getJobId());
            jobname = job.getName();
        } catch (Exception e) {
            //ignore
        }
        // Logged before the remote call, so a create that fails leaves a BEFORE entry with no
        // AFTER entry.
        activatableLog(deliveryRequest, "BEFORE create");
        if (ShippingConst.SHIPPING_CATEGORY_GROUP.equals(clientState.getCategoryGroupCode())|| ShippingConst.ONE_STEP_SHIPPING_CATEGORY_GROUP.equals(clientState.getCategoryGroupCode())) {
            // Unlike update, create also sends the request's own id, the category group code and
            // the job name alongside the entity.
            deliveryRequestShipRemoteService.create(Objects.toString(clientState.getMoboCustomer(),null),Objects.toString(clientState.getWorkgroup(),null),Objects.toString(deliveryRequest.getId(),null),Objects.toString(clientState.getCategoryGroupCode(),null),jobname,deliveryRequest);
        } else {
            deliveryRequestMailRemoteService.create(Objects.toString(clientState.getMoboCustomer(),null),Objects.toString(clientState.getWorkgroup(),null),Objects.toString(deliveryRequest.getId(),null),Objects.toString(clientState.getCategoryGroupCode(),null),jobname,deliveryRequest);
        }
        // Reached only if the remote create returned without throwing.
        activatableLog(deliveryRequest, "AFTER create");
    }

    @Override
    public void update(DeliveryRequest deliveryRequest) throws DataIntegrityViolationException {
        // Same before/after logging as create, but without the job-name lookup or the category
        // group code.
        activatableLog(deliveryRequest, "BEFORE update");
        if (ShippingConst.SHIPPING_CATEGORY_GROUP.equals(clientState.getCategoryGroupCode())|| ShippingConst.ONE_STEP_SHIPPING_CATEGORY_GROUP.equals(clientState.getCategoryGroupCode())) {
            deliveryRequestShipRemoteService.update(Objects.toString(clientState.getMoboCustomer(),null),Objects.toString(clientState.getWorkgroup(),null),Objects.toString(deliveryRequest.getId(),null),deliveryRequest);
        } else {
            deliveryRequestMailRemoteService.update(Objects.toString(clientState.getMoboCustomer(),null),Objects.toString(clientState.getWorkgroup(),null),Objects.toString(deliveryRequest.getId(),null),deliveryRequest);
        }
        activatableLog(deliveryRequest, "AFTER update");
    }

    @Override
    public Collection<DeliveryRequestId> normalizeDr(DeliveryRequestId deliveryRequestId) throws DataRetrievalFailureException {
        List<Item> items;
        if (ShippingConst.SHIPPING_CATEGORY_GROUP.equals(clientState.getCategoryGroupCode())|| ShippingConst.ONE_STEP_SHIPPING_CATEGORY_GROUP.equals(clientState.getCategoryGroupCode())) {
            // The last argument is always an empty string; the returned Items are turned into the
            // ids the server reports for the normalised request.
            items = deliveryRequestShipRemoteService.normalizeDr(Objects.toString(clientState.getMoboCustomer(),null),Objects.toString(clientState.getWorkgroup(),null),Objects.toString(deliveryRequestId,null),"");
        } else {
            items = deliveryRequestMailRemoteService.normalizeDr(Objects.toString(clientState.getMoboCustomer(),null),Objects.toString(clientState.getWorkgroup(),null),Objects.toString(deliveryRequestId,null),"");
        }
        return extractIdList(items);
    }

    @Override
    public void moveToJob(DeliveryRequestId drId, JobId jobId) {
        // A DataRetrievalFailureException from either service becomes a ClientCommonException with
        // DELIVERY_REQUEST_NOT_FOUND and the original as cause; other runtime exceptions pass
        // through unchanged.
        try {
            if (ShippingConst.SHIPPING_CATEGORY_GROUP.equals(clientState.getCategoryGroupCode())|| ShippingConst.ONE_STEP_SHIPPING_CATEGORY_GROUP.equals(clientState.getCategoryGroupCode())) {
                deliveryRequestShipRemoteService.moveToJob(Objects.toString(clientState.getMoboCustomer(),null),Objects.toString(clientState.getWorkgroup(),null),Objects.toString(drId,null),jobId);
            } else {
                deliveryRequestMailRemoteService.moveToJob(Objects.toString(clientState.getMoboCustomer(),null),Objects.toString(clientState.getWorkgroup(),null),Objects.toString(drId,null),jobId);
            }

        } catch (DataRetrievalFailureException drf) {
            throw new ClientCommonException(ClientCommonExceptionId.DELIVERY_REQUEST_NOT_FOUND, drf);
        }
    }

    @Override
    public void bulkCreate(List<DeliveryRequest> deliveryRequestList) {
        // The flag is checked once here so the loop is skipped when logging is off; activatableLog
        // checks it again for each request.
        if (featureActivationService.getActivatedFeatures(clientState.getClientRegistrationId()).contains("LOG_BY_CL_REG_ID")) {
            for (DeliveryRequest dr: deliveryRequestList) {
                activatableLog(dr, "BEFORE bulkCreate");
            }
        }
        // Always the ship service, whatever the category group, and the whole list goes in one
        // call.
        deliveryRequestShipRemoteService.create(Objects.toString(clientState.getMoboCustomer(),null), Objects.toString(clientState.getWorkgroup(),null),deliveryRequestList);
        if (featureActivationService.getActivatedFeatures(clientState.getClientRegistrationId()).contains("LOG_BY_CL_REG_ID")) {
            for (DeliveryRequest dr: deliveryRequestList) {
                activatableLog(dr, "AFTER bulkCreate");
            }
        }
    }

    @Override
    @BypassServer(returnValue = "0")
    public int bulkDelete(List<DeliveryRequestId> deliveryRequestIdList) {
        // Ship service only; returns the count the server reports.
        return deliveryRequestShipRemoteService.bulkDelete(Objects.toString(clientState.getMoboCustomer(),null),Objects.toString(clientState.getWorkgroup(),null),deliveryRequestIdList);
    }

    @Override
    @BypassServer(returnValue = "0")
    public int bulkDelete(JobId jobId) {
        // Deletes by job: the job id goes as its string form and the server's count is returned.
        return deliveryRequestShipRemoteService.bulkDelete(Objects.toString(clientState.getMoboCustomer(),null), Objects.toString(clientState.getWorkgroup(),null),Objects.toString(jobId,null));
    }

    @Override
    @BypassServer
    public Set<DeliveryRequestId> bulkEdit(JobId jobId, DeliveryRequestBulkEditTemplate bulkEditTemplate) {
        // Ship service only; the returned list is copied into a HashSet, so duplicate ids collapse
        // and list order is lost.
        List<DeliveryRequestId> deliveryRequestIds = deliveryRequestShipRemoteService.bulkEdit(Objects.toString(clientState.getMoboCustomer(),null),Objects.toString(clientState.getWorkgroup(),null),Objects.toString(jobId,null),bulkEditTemplate);
        return new HashSet<>(deliveryRequestIds);
    }

    @Override
    public int bulkVoid(List<DeliveryRequestId> deliveryRequestIdList) {
        if (ShippingConst.SHIPPING_CATEGORY_GROUP.equals(clientState.getCategoryGroupCode())|| ShippingConst.ONE_STEP_SHIPPING_CATEGORY_GROUP.equals(clientState.getCategoryGroupCode())) {
            // Routed by category group; returns the server's count of requests voided.
            return deliveryRequestShipRemoteService.bulkVoid(Objects.toString(clientState.getMoboCustomer(),null),Objects.toString(clientState.getWorkgroup(),null),deliveryRequestIdList);
        } else {
            return deliveryRequestMailRemoteService.bulkVoid(Objects.toString(clientState.getMoboCustomer(),null),Objects.toString(clientState.getWorkgroup(),null),deliveryRequestIdList);
        }
    }

    @Override
    public int bulkVoid(JobId jobId) {
        if (ShippingConst.SHIPPING_CATEGORY_GROUP.equals(clientState.getCategoryGroupCode())|| ShippingConst.ONE_STEP_SHIPPING_CATEGORY_GROUP.equals(clientState.getCategoryGroupCode())) {
            // Voids by job id string, routed the same way as the list overload.
            return deliveryRequestShipRemoteService.bulkVoid(Objects.toString(clientState.getMoboCustomer(),null),Objects.toString(clientState.getWorkgroup(),null),Objects.toString(jobId,null));
        } else {
            return deliveryRequestMailRemoteService.bulkVoid(Objects.toString(clientState.getMoboCustomer(),null),Objects.toString(clientState.getWorkgroup(),null),Objects.toString(jobId,null));
        }
    }

    @Override
    public int bulkUnVoid(List<DeliveryRequestId> deliveryRequestIdList) {
        // Ship service only, unlike bulkVoid, which routes by category group.
        return deliveryRequestShipRemoteService.bulkUnVoid(Objects.toString(clientState.getMoboCustomer(),null),Objects.toString(clientState.getWorkgroup(),null),deliveryRequestIdList);
    }

    @Override
    public DeliveryRequestStatus getStatus(DeliveryRequestId drId) {
        if (ShippingConst.SHIPPING_CATEGORY_GROUP.equals(clientState.getCategoryGroupCode())|| ShippingConst.ONE_STEP_SHIPPING_CATEGORY_GROUP.equals(clientState.getCategoryGroupCode())) {
            return deliveryRequestShipRemoteService.getStatus(Objects.toString(clientState.getMoboCustomer(),null), Objects.toString(clientState.getWorkgroup(),null),Objects.toString(drId,null));
        } else {
            return deliveryRequestMailRemoteService.getStatus(Objects.toString(clientState.getMoboCustomer(),null), Objects.toString(clientState.getWorkgroup(),null),Objects.toString(drId,null));
        }
    }

    @Override
    public void processDr(DeliveryRequestId drId) {
        if (ShippingConst.SHIPPING_CATEGORY_GROUP.equals(clientState.getCategoryGroupCode())|| ShippingConst.ONE_STEP_SHIPPING_CATEGORY_GROUP.equals(clientState.getCategoryGroupCode())) {
            // Besides the usual customer, workgroup and id, processing also sends the client
            // registration id as a string.
            deliveryRequestShipRemoteService.processDr(Objects.toString(clientState.getMoboCustomer(),null), Objects.toString(clientState.getWorkgroup(),null), Objects.toString(drId,null), Objects.toString(clientState.getClientRegistrationId(),null));
        } else {
            deliveryRequestMailRemoteService.processDr(Objects.toString(clientState.getMoboCustomer(),null), Objects.toString(clientState.getWorkgroup(),null), Objects.toString(drId,null), Objects.toString(clientState.getClientRegistrationId(),null));
        }
    }

    @Override
    public void unProcessDr(DeliveryRequestId drId) {
        if (ShippingConst.SHIPPING_CATEGORY_GROUP.equals(clientState.getCategoryGroupCode()) || ShippingConst.ONE_STEP_SHIPPING_CATEGORY_GROUP.equals(clientState.getCategoryGroupCode())) {
            // Sends the same arguments as processDr, minus the client registration id.
            deliveryRequestShipRemoteService.unProcessDr(Objects.toString(clientState.getMoboCustomer(),null), Objects.toString(clientState.getWorkgroup(),null), Objects.toString(drId,null));
        } else {
            deliveryRequestMailRemoteService.unProcessDr(Objects.toString(clientState.getMoboCustomer(),null), Objects.toString(clientState.getWorkgroup(),null), Objects.toString(drId,null));
        }
    }

    @Override
    public List<IDAndSortValue<DeliveryRequestId>> searchHistory(SearchCriteria criteria, SortCriteria sortCriteria) {
        // The scope string "history" is the only difference from searchActive.
        return search(criteria, sortCriteria, "history");
    }

    /**
     * evalRequireServerClass names this class; the static searchActiveBypass below takes the same
     * two parameters as this method.
     */
    @Override
    @BypassServer(evalRequireServerClass = HttpDeliveryRequestDao.class)
    public List<IDAndSortValue<DeliveryRequestId>> searchActive(SearchCriteria criteria, SortCriteria sortCriteria) {
        return search(criteria, sortCriteria, "active");
    }

    /**
     * Shared body of both searches; scope is sent through to the server as given.
     */
    private List<IDAndSortValue<DeliveryRequestId>> search(SearchCriteria criteria, SortCriteria sortCriteria, String scope) {
        // A null criteria becomes an empty SearchCriteria so that the getter calls below cannot
        // throw.
        if (criteria == null) {
            criteria = new SearchCriteria();
        }
        // A null sort becomes SortCriteria.None, so the server receives the name of that constant
        // instead of null.
        if (sortCriteria == null) {
            sortCriteria = SortCriteria.None;
        }
        List<Item> items;
        if (ShippingConst.SHIPPING_CATEGORY_GROUP.equals(clientState.getCategoryGroupCode())|| ShippingConst.ONE_STEP_SHIPPING_CATEGORY_GROUP.equals(clientState.getCategoryGroupCode())) {
            // Eighteen positional string arguments; their order must match the remote method's
            // parameter list, and unset criteria fields are sent as null.
            items = deliveryRequestShipRemoteService.search(Objects.toString(clientState.getMoboCustomer(), null),
                Objects.toString(clientState.getWorkgroup(), null),
                Objects.toString(clientState.getCategoryGroupCode(), null),
                scope,
                Objects.toString(sortCriteria.name(), null),
                Objects.toString(criteria.getMoboCustomerId(), null),
                getFormattedDate(criteria.getFromReconDate()),
                getFormattedDate(criteria.getToReconDate()),
                Objects.toString(criteria.getKeywords(), null),
                Objects.toString(criteria.getService(), null),
                Objects.toString(criteria.getCostCentre(), null),
                Objects.toString(criteria.getJobName(), null),
                Objects.toString(criteria.getJobId(), null),
                Objects.toString(criteria.getProductCategory(), null),
                Objects.toString(criteria.getRegion(), null),
                Objects.toString(criteria.getName(), null),
                Objects.toString(criteria.getCompany(), null),
                Objects.toString(criteria.getReference1(), null));
        } else {
            // Exactly the same eighteen arguments as the shipping branch, sent to the mail
            // service.
            items = deliveryRequestMailRemoteService.search(Objects.toString(clientState.getMoboCustomer(), null),
                Objects.toString(clientState.getWorkgroup(), null),
                Objects.toString(clientState.getCategoryGroupCode(), null),
                scope,
                Objects.toString(sortCriteria.name(), null),
                Objects.toString(criteria.getMoboCustomerId(), null),
                getFormattedDate(criteria.getFromReconDate()),
                getFormattedDate(criteria.getToReconDate()),
                Objects.toString(criteria.getKeywords(), null),
                Objects.toString(criteria.getService(), null),
                Objects.toString(criteria.getCostCentre(), null),
                Objects.toString(criteria.getJobName(), null),
                Objects.toString(criteria.getJobId(), null),
                Objects.toString(criteria.getProductCategory(), null),
                Objects.toString(criteria.getRegion(), null),
                Objects.toString(criteria.getName(), null),
                Objects.toString(criteria.getCompany(), null),
                Objects.toString(criteria.getReference1(), null));
        }
        // Each Item becomes an id plus sort value through mapItemToIdAndSortValue.
        return extractIdAndSortValueList(items);
    }

    /**
     * Null-safe: a missing reconciliation date is sent as null; otherwise it is formatted with the
     * DATE_PARAM_FORMAT inherited from HttpDao.
     */
    private String getFormattedDate(Date d) {
        if (d == null) {
            return null;
        } else {
            return DATE_PARAM_FORMAT.format(d);
        }
    }

    @Override
    protected DeliveryRequestId mapStringToId(String id) {
        // Hook for the HttpDao helpers: wraps the server's code string in a DeliveryRequestId.
        return new DeliveryRequestId(id);
    }

    @Override
    protected IDAndSortValue<DeliveryRequestId> mapItemToIdAndSortValue(Item item) {
        // The item code becomes the id and the item's sort string is kept unchanged as the sort
        // value.
        DeliveryRequestId id = mapStringToId(item.getCode());
        String sortValue = item.getSort();
        return new IDAndSortValue<>(id, sortValue);
    }

    /**
     * Ignores both arguments and returns true only when the operating mode is not online;
     * setOperatingModeService must have been called on some instance first, or the static field is
     * still null.
     */
    public static boolean searchActiveBypass(SearchCriteria criteria, SortCriteria sortCriteria) {
        return !operatingModeService.isOnline();
    }

    @Override
    public Class<DeliveryRequest> getEntityClass() {
        // Tells callers which entity type this DAO handles.
        return DeliveryRequest.class;
    }

    /**
     * When LOG_BY_CL_REG_ID is active for this registration, logs the registration id, request id,
     * mailed-on-behalf-of customer, reference item id and the given label; settlement details and
     * delivery spec reference must then be non-null.
     */
    private void activatableLog(DeliveryRequest deliveryRequest, String result) {
        if (featureActivationService.getActivatedFeatures(clientState.getClientRegistrationId()).contains("LOG_BY_CL_REG_ID")) {
            logger.info("CL_REG_ID {} sent DRID {} MoBo {} PIN {} {}", clientState.getClientRegistrationId(), deliveryRequest.getId(),
                    deliveryRequest.getSettlementDetails().getMailedOnBehalfOfCustomer(),
                    deliveryRequest.getDeliverySpec().getReference().getItemId(), result);
        }
    }

    public void setJobService(JobService jobService) {
        this.jobService = jobService;
    }

    public void setOperatingModeService(OperatingModeService operatingModeService) {
        // An instance setter that writes the shared static field, so the value also changes for
        // every other instance.
        HttpDeliveryRequestDao.operatingModeService = operatingModeService;
    }

    public void setFeatureActivationService(FeatureActivationService featureActivationService) {
        this.featureActivationService = featureActivationService;
    }

    public void setDeliveryRequestShipRemoteService(DeliveryRequestShipRemoteService deliveryRequestShipRemoteService) {
        this.deliveryRequestShipRemoteService = deliveryRequestShipRemoteService;
    }

    public void setDeliveryRequestMailRemoteService(DeliveryRequestMailRemoteService deliveryRequestMailRemoteService) {
        this.deliveryRequestMailRemoteService = deliveryRequestMailRemoteService;
    }
}
