/*
 * Supplies dimension limits for a product and destination country, either as a single record or as
 * the list that ProductDetails searches by size class and prep type, with overloads that also take
 * a contract.
 */
package cpdt.domain.product;

import cpdt.domain.common.ContractId;
import cpdt.domain.common.CountryCode;
import cpdt.domain.common.ProductId;

import java.util.List;

public interface LimitationsSource {

    Limitations getLimitations(ProductId productId, CountryCode countryCode);

    Limitations getLimitations(ProductId productId, CountryCode countryCode, ContractId contractId);

    List<Limitations> getProductLimitations(ProductId productId, CountryCode countryCode);

    List<Limitations> getProductLimitations(ProductId productId, CountryCode countryCode, ContractId contractId);
}
