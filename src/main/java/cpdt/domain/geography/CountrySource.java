/*
 * Declares one check of whether a country code is valid.
 */
package cpdt.domain.geography;

import cpdt.domain.common.CountryCode;

public interface CountrySource {

    boolean isValidCountry(CountryCode countryCode);
}
