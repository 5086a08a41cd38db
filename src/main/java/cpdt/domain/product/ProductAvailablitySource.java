/*
 * Answers availability questions: whether a product of a category is commercially customs-cleared,
 * and whether delivered-tonight service is available for an origin and destination, for an origin
 * alone, or for a customer's contract.
 */
package cpdt.domain.product;

import cpdt.domain.common.ContractId;
import cpdt.domain.common.CustomerId;
import cpdt.domain.common.PostalCode;
import cpdt.domain.common.ProductCategory;
import cpdt.domain.common.ProductId;

public interface ProductAvailablitySource {

    boolean isCommercialCustomsCleared(ProductCategory productCategory, ProductId productId);

    boolean isDeliveredTonightAvailable(PostalCode origin, PostalCode destination);

    boolean isDeliveredTonightAvailable(CustomerId custId, ContractId contractId);

    boolean isDeliveredTonightAvailable(PostalCode origin);
}
