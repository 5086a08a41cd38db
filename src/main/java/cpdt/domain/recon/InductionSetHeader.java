/*
 * Holds the server's summary of one induction set: category, payment method, item count, status,
 * purchase order number, automation discount, billing result and messages. Identity rests on the
 * induction set id alone, so equals and hashCode ignore every mutable field, and a header whose
 * status or billing result is later set keeps its hash and stays findable in hash-based
 * collections.
 */
package cpdt.domain.recon;

import cpdt.domain.common.Message;
import cpdt.domain.common.PaymentMethodId;
import cpdt.domain.common.ProductCategory;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;
import java.util.Objects;

/**
 * Summary of one induction set as the server reports it. Headers are equal when their
 * induction set ids are.
 */
public class InductionSetHeader implements Serializable {
    private static final long serialVersionUID = 1L;

    private InductionSetId inductionSetId;
    private ProductCategory productCategory;
    private PaymentMethodId paymentMethodId;
    /**
     * A primitive int, so it reads 0 rather than null when never assigned.
     */
    private int itemCount;
    /**
     * InductionStatus.isTransmitted treats PRINTABLE, FAILED and REJECTED as transmitted; OPEN,
     * PREVIEWABLE and null are not.
     */
    private InductionStatus status;
    private String poNumber;
    private BigDecimal automationDiscount;
    private BillingResult billingResult;
    private List<Message> messages;

    public InductionSetId getInductionSetId() {
        return inductionSetId;
    }

    public ProductCategory getProductCategory() {
        return productCategory;
    }

    public PaymentMethodId getPaymentMethodId() {
        return paymentMethodId;
    }

    public int getItemCount() {
        return itemCount;
    }

    public InductionStatus getStatus() {
        return status;
    }

    public void setStatus(InductionStatus status) {
        this.status = status;
    }

    public String getPoNumber() {
        return poNumber;
    }

    public void setPoNumber(String poNumber) {
        this.poNumber = poNumber;
    }

    public BigDecimal getAutomationDiscount() {
        return automationDiscount;
    }

    public void setAutomationDiscount(BigDecimal automationDiscount) {
        this.automationDiscount = automationDiscount;
    }

    public BillingResult getBillingResult() {
        return billingResult;
    }

    public void setBillingResult(BillingResult billingResult) {
        this.billingResult = billingResult;
    }

    public List<Message> getMessages() {
        return messages;
    }

    /**
     * Stores the list reference itself; the getter returns it unchanged, possibly null.
     */
    public void setMessages(List<Message> messages) {
        this.messages = messages;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof InductionSetHeader)) {
            return false;
        }
        // Two headers that both lack an id are equal.
        return Objects.equals(inductionSetId, ((InductionSetHeader) obj).inductionSetId);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(inductionSetId);
    }
}
