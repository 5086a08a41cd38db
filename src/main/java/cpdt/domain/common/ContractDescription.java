/*
 * Pairs a contract id and its customer with a description text as a mutable serializable bean.
 * ContractId.getInstance gives null for null or empty text, so the contract id may be null.
 */
package cpdt.domain.common;

import java.io.Serializable;

public class ContractDescription implements Serializable {
    private static final long serialVersionUID = 1L;

    private ContractId contractId;
    private CustomerId customerId;
    private String description;

    public ContractId getContractId() {
        return contractId;
    }

    public void setContractId(ContractId contractId) {
        this.contractId = contractId;
    }

    public void setCustomerId(CustomerId customerId) {
        this.customerId = customerId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
