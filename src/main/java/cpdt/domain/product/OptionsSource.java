/*
 * Supplies the option details available for a product category, given the mailing customer,
 * contract, destination country and locale.
 */
package cpdt.domain.product;

import cpdt.domain.common.ContractId;
import cpdt.domain.common.CountryCode;
import cpdt.domain.common.CustomerId;
import cpdt.domain.common.ProductCategory;

import java.util.Collection;
import java.util.Locale;

public interface OptionsSource {

    Collection<OptionDetails> getAllOptionDetails(ProductCategory productCategory, CustomerId mailedBy,
            ContractId contractId, CountryCode countryCode, Locale locale);
}
