/*
 * Models one delivery request as a tree of serialisable parts: header fields, a list of delivery
 * specifications plus an optional return specification, and the induction, settlement, handling
 * and reference parts. Getters that create a missing part store it in the instance, so a mere read
 * changes the object, and later serialisation then includes the empty part. getDeliverySpec and
 * getAllDeliverySpecs both go through getDeliverySpecList, so they never see a null list.
 */
package cpdt.domain.dr;

import cpdt.domain.common.DeliveryRequestId;
import cpdt.domain.common.JobId;
import cpdt.domain.common.Message;
import cpdt.domain.common.ProductCategory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A delivery request. The Derby payload and the wire format are its XStream XML, so every
 * field must be serialisable. Getters of parts that callers dereference unchecked create them
 * when absent (XStream leaves missing elements null).
 */
public class DeliveryRequest implements Serializable {

    /**
     * Fixed so that Java serialisation stays compatible as long as the field set is unchanged.
     */
    private static final long serialVersionUID = 1L;

    private DeliveryRequestId id;
    private Long version;
    private ProductCategory category;
    private DeliveryRequestStatus status;
    private JobId jobId;
    private List<Message> messages;
    private List<DeliverySpecification> deliverySpecList;
    private DeliverySpecification returnSpec;
    private InductionSpecification inductionSpec;
    private SettlementDetails settlementDetails;
    private HandlingPreferences handlingPreferences;
    private DeliveryRequestReference deliveryRequestReference;
    private ReconcileDetails reconcileDetails;
    private PricingResult pricingResult;
    private DeliveryRequestPricingInfo deliveryRequestPricingInfo;
    private boolean applyPurFee;

    public DeliveryRequest() {
    }

    public DeliveryRequest(DeliveryRequestId id) {
        this.id = id;
    }

    public DeliveryRequestId getId() {
        return id;
    }

    public void setId(DeliveryRequestId id) {
        this.id = id;
    }

    public void setVersion(Long version) {
        this.version = version;
    }

    public ProductCategory getCategory() {
        return category;
    }

    public void setCategory(ProductCategory category) {
        this.category = category;
    }

    public DeliveryRequestStatus getStatus() {
        return status;
    }

    public void setStatus(DeliveryRequestStatus status) {
        this.status = status;
    }

    public JobId getJobId() {
        return jobId;
    }

    public void setJobId(JobId jobId) {
        this.jobId = jobId;
    }

    /**
     * Creating the list on first access lets callers add messages straight into it; hasMessages
     * reads the field instead, so asking does not create the list.
     */
    public List<Message> getMessages() {
        if (messages == null) {
            messages = new ArrayList<Message>();
        }
        return messages;
    }

    public void setMessages(List<Message> messages) {
        this.messages = messages;
    }

    /**
     * Reads the field directly so the check never allocates; a null list and an empty list both
     * give false.
     */
    public boolean hasMessages() {
        return messages != null && !messages.isEmpty();
    }

    public List<DeliverySpecification> getDeliverySpecList() {
        if (deliverySpecList == null) {
            deliverySpecList = new ArrayList<DeliverySpecification>();
        }
        return deliverySpecList;
    }

    public void setDeliverySpecList(List<DeliverySpecification> deliverySpecList) {
        this.deliverySpecList = deliverySpecList;
    }

    /**
     * The first delivery specification, or null when there is none.
     */
    public DeliverySpecification getDeliverySpec() {
        // Calls getDeliverySpecList first so that a null field is replaced before
        // deliverySpecList.get(0) reads it directly; with no specs it returns null instead of
        // throwing.
        return getDeliverySpecList().isEmpty() ? null : deliverySpecList.get(0);
    }

    /**
     * This class has no setter for it, so it holds whatever deserialisation left there, possibly
     * null.
     */
    public DeliverySpecification getReturnSpec() {
        return returnSpec;
    }

    /**
     * The delivery specifications followed by the return specification when there is one: every
     * specification that gets a label.
     */
    public List<DeliverySpecification> getAllDeliverySpecs() {
        // Copies into a new list so that adding the return spec leaves the stored list untouched;
        // for example, two delivery specs plus a return spec give a list of three, with the return
        // spec last.
        List<DeliverySpecification> specs = new ArrayList<DeliverySpecification>(getDeliverySpecList());
        if (returnSpec != null) {
            specs.add(returnSpec);
        }
        return specs;
    }

    public InductionSpecification getInductionSpec() {
        // Created once and stored, so a caller can change the returned object in place and the
        // change stays on this request.
        if (inductionSpec == null) {
            inductionSpec = new InductionSpecification();
        }
        return inductionSpec;
    }

    public SettlementDetails getSettlementDetails() {
        if (settlementDetails == null) {
            settlementDetails = new SettlementDetails();
        }
        return settlementDetails;
    }

    public HandlingPreferences getHandlingPreferences() {
        if (handlingPreferences == null) {
            handlingPreferences = new HandlingPreferences();
        }
        return handlingPreferences;
    }

    public DeliveryRequestReference getDeliveryRequestReference() {
        if (deliveryRequestReference == null) {
            deliveryRequestReference = new DeliveryRequestReference();
        }
        return deliveryRequestReference;
    }

    /**
     * Unlike the parts above, this returns null when it was never set, so callers must check.
     */
    public ReconcileDetails getReconcileDetails() {
        return reconcileDetails;
    }

    public void setReconcileDetails(ReconcileDetails reconcileDetails) {
        this.reconcileDetails = reconcileDetails;
    }

    public void setPricingResult(PricingResult pricingResult) {
        this.pricingResult = pricingResult;
    }

    public void setDeliveryRequestPricingInfo(DeliveryRequestPricingInfo deliveryRequestPricingInfo) {
        this.deliveryRequestPricingInfo = deliveryRequestPricingInfo;
    }

    public void setApplyPurFee(boolean applyPurFee) {
        this.applyPurFee = applyPurFee;
    }
}
