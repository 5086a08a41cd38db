package cpdt.client.currency.dao;

import cpdt.domain.currency.Currencies;

import java.util.Locale;

/**
 * Provides the full, unfiltered set of Currencies used or available.
 */
public interface CurrencyServiceDao {
    /**
     * Retrieves the full list of Currencies for a language.
     * @param locale The locale (language) to use.
     * @return A Currencies object which contains a complete list of supported currencies.
     */
    Currencies getCurrencies(Locale locale);
}
