/*
 * Holds the settlement side of a delivery request: the paying customer, the customer mailed on
 * behalf of, the contract, tax id, mailing date and promotional code.
 */
package cpdt.domain.dr;

import cpdt.domain.common.ContractId;
import cpdt.domain.common.CustomerId;

import java.io.Serializable;
import java.util.Date;

public class SettlementDetails implements Serializable {

    private static final long serialVersionUID = 1L;

    private CustomerId mailedOnBehalfOfCustomer;
    private CustomerId paidByCustomer;
    private ContractId contractId;
    /**
     * taxId and genericPromotionalCode have no setter here, so they may be null unless
     * deserialisation sets them.
     */
    private String taxId;
    /**
     * Date is mutable and the getter returns the stored instance, so changing the returned Date
     * changes this object too.
     */
    private Date mailingDate;
    private String genericPromotionalCode;

    public CustomerId getMailedOnBehalfOfCustomer() {
        return mailedOnBehalfOfCustomer;
    }

    public void setMailedOnBehalfOfCustomer(CustomerId mailedOnBehalfOfCustomer) {
        this.mailedOnBehalfOfCustomer = mailedOnBehalfOfCustomer;
    }

    public CustomerId getPaidByCustomer() {
        return paidByCustomer;
    }

    public void setPaidByCustomer(CustomerId paidByCustomer) {
        this.paidByCustomer = paidByCustomer;
    }

    public ContractId getContractId() {
        return contractId;
    }

    public void setContractId(ContractId contractId) {
        this.contractId = contractId;
    }

    public String getTaxId() {
        return taxId;
    }

    public Date getMailingDate() {
        return mailingDate;
    }

    public void setMailingDate(Date mailingDate) {
        this.mailingDate = mailingDate;
    }

    public String getGenericPromotionalCode() {
        return genericPromotionalCode;
    }
}
