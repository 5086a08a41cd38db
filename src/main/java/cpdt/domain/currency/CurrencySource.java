/*
 * Supplies the available currencies for a given locale.
 */
package cpdt.domain.currency;

import java.util.Locale;

public interface CurrencySource {

    Currencies getCurrencies(Locale locale);
}
