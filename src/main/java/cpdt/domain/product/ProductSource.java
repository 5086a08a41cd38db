/*
 * Lists products by category, destination country and contract. The getProducts overloads add a
 * customer and either a locale or an includePrepaid flag; getPrepaidProducts takes no country,
 * only contract, category and locale, and returns a List rather than a Collection.
 */
package cpdt.domain.product;

import cpdt.domain.common.ContractId;
import cpdt.domain.common.CountryCode;
import cpdt.domain.common.CustomerId;
import cpdt.domain.common.ProductCategory;

import java.util.Collection;
import java.util.List;
import java.util.Locale;

public interface ProductSource {

    Collection<Product> getAllIncludePrepaid(ProductCategory category, CountryCode country, ContractId contractId,
            Locale locale);

    List<Product> getPrepaidProducts(ContractId contractId, ProductCategory category, Locale locale);

    Collection<Product> getProducts(ProductCategory productCategory, CountryCode country, ContractId contract,
            Locale locale);

    Collection<Product> getProducts(ProductCategory productCategory, CountryCode country, ContractId contract,
            CustomerId customerId, Locale locale);

    Collection<Product> getProducts(ProductCategory productCategory, CountryCode country, ContractId contract,
            CustomerId customerId, boolean includePrepaid);
}
