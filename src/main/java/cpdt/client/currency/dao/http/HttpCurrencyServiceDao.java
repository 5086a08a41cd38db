/*
 * Loads currencies by calling the remote currency web service, which is injected through the
 * setter.
 */
package cpdt.client.currency.dao.http;

import cpdt.client.currency.dao.CurrencyServiceDao;
import cpdt.domain.currency.Currencies;

import java.util.Locale;

/**
 * Retrieves all Currencies used or available in the system.
 */
public class HttpCurrencyServiceDao implements CurrencyServiceDao {
    private CurrencyRemoteService currencyRemoteService;

    @Override
    public Currencies getCurrencies(Locale locale) {
        // The locale is not passed on, so every locale yields the same result from the single GET
        // call.
        return currencyRemoteService.get();
    }

    public void setCurrencyRemoteService(CurrencyRemoteService currencyRemoteService) {
        this.currencyRemoteService = currencyRemoteService;
    }
}
