package cpdt.domain.customer;

import cpdt.domain.common.ContractId;
import cpdt.domain.common.ProductCategory;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The contracts under which a customer may be mailed on behalf of, grouped by product category.
 */
public class CustomerMOBORelationship implements Serializable {
    private static final long serialVersionUID = 1L;

    private Map<ProductCategory, List<ContractId>> contracts;

    public Iterable<ProductCategory> getProductCategories() {
        return contracts != null ? contracts.keySet() : Collections.<ProductCategory>emptySet();
    }

    public Collection<ContractId> getContracts(ProductCategory category) {
        final List<ContractId> list = contracts != null ? contracts.get(category) : null;
        return list != null ? list : Collections.<ContractId>emptyList();
    }

    /** True when the contract appears under any product category. */
    public boolean containsContract(ContractId contractId) {
        if (contracts != null) {
            for (final List<ContractId> list : contracts.values()) {
                if (list != null && list.contains(contractId)) {
                    return true;
                }
            }
        }
        return false;
    }
}
