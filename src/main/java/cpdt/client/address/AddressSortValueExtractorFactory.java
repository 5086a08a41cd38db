/*
 * Fills the inherited sort value factory with one extractor per address sort criterion, and each
 * extractor reads the matching field of an AddressClient. Seven criteria use the string-based
 * extractor base, which supplies their comparison. Country uses the general base instead and
 * defines its own conversion from string to CountryCode and its own string comparison.
 */
package cpdt.client.address;

import cpdt.client.sortvalueextractor.AbstractSortValueExtractor;
import cpdt.client.sortvalueextractor.AbstractStringSortValueExtractor;
import cpdt.client.sortvalueextractor.DefaultSortValueExtractorFactory;
import cpdt.domain.address.AddressClient;
import cpdt.domain.address.SortCriteria;
import cpdt.domain.common.CountryCode;

public class AddressSortValueExtractorFactory extends DefaultSortValueExtractorFactory<AddressClient, SortCriteria> {
    /**
     * All registrations happen in the constructor, so a new factory is complete as soon as it is
     * created.
     */
    public AddressSortValueExtractorFactory() {

        register(new AbstractStringSortValueExtractor<AddressClient, SortCriteria>(SortCriteria.Addr1) {
            @Override
            public Object getSortValue(AddressClient entity) {
                return entity.getAddress1();
            }
        });

        register(new AbstractStringSortValueExtractor<AddressClient, SortCriteria>(SortCriteria.City) {
            @Override
            public Object getSortValue(AddressClient entity) {
                return entity.getCity();
            }
        });

        // Sorts by the customer-facing client id from getCustomerClientId, not by the entity's own
        // id.
        register(new AbstractStringSortValueExtractor<AddressClient, SortCriteria>(SortCriteria.ClientID) {
            @Override
            public Object getSortValue(AddressClient entity) {
                return entity.getCustomerClientId();
            }
        });

        register(new AbstractStringSortValueExtractor<AddressClient, SortCriteria>(SortCriteria.Company) {
            @Override
            public Object getSortValue(AddressClient entity) {
                return entity.getCompanyName();
            }
        });

        register(new AbstractSortValueExtractor<AddressClient, SortCriteria>(SortCriteria.Country) {
            @Override
            public Object getSortValue(AddressClient entity) {
                // Returns the CountryCode object itself rather than its string form.
                return entity.getCountryCode();
            }

            @Override
            public Object getSortValue(String sortValueAsString) {
                // Rebuilds a CountryCode from its string form; compareStrings below handles a null
                // result.
                return CountryCode.getInstance(sortValueAsString);
            }

            @Override
            public int compareStrings(String sortValueStr1, String sortValueStr2) {
                // Both strings are turned back into CountryCode values first, so the order follows
                // CountryCode.toString rather than the raw input text.
                CountryCode country1 = (CountryCode) getSortValue(sortValueStr1);
                CountryCode country2 = (CountryCode) getSortValue(sortValueStr2);

                // Missing countries sort first: two nulls compare equal, null against a code gives
                // -1, and a code against null gives 1.
                if (country1 == null && country2 == null) {
                    return 0;
                } else if (country1 == null && country2 != null) {
                    return -1;
                } else if (country1 != null && country2 == null) {
                    return 1;
                }

                // Two codes compare lexicographically by toString; for example, codes whose
                // toString values are "CA" and "US" give a negative result, so CA comes first.
                return country1.toString().compareTo(country2.toString());
            }
        });

        register(new AbstractStringSortValueExtractor<AddressClient, SortCriteria>(SortCriteria.Name) {
            @Override
            public Object getSortValue(AddressClient entity) {
                return entity.getContactName();
            }
        });

        register(new AbstractStringSortValueExtractor<AddressClient, SortCriteria>(SortCriteria.PostalZipCode) {
            @Override
            public Object getSortValue(AddressClient entity) {
                return entity.getPostalZipCode();
            }
        });

        register(new AbstractStringSortValueExtractor<AddressClient, SortCriteria>(SortCriteria.ProvState) {
            @Override
            public Object getSortValue(AddressClient entity) {
                return entity.getProvState();
            }
        });
    }
}
