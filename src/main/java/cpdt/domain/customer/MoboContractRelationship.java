package cpdt.domain.customer;

import cpdt.domain.common.ContractId;
import cpdt.domain.common.CustomerId;

import java.io.Serializable;

/**
 * One MOBO customer and the contract under which it is mailed on behalf of; a bulk add sends a
 * list of these to the server.
 */
public class MoboContractRelationship implements Serializable {
    private static final long serialVersionUID = 1L;

    private CustomerId moboCustomerId;
    private ContractId contractId;

    public MoboContractRelationship() {
    }

    public MoboContractRelationship(CustomerId moboCustomerId, ContractId contractId) {
        this.moboCustomerId = moboCustomerId;
        this.contractId = contractId;
    }
}
