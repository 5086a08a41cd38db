/*
 * Supplies currencies through a DAO and fetches them once after a successful login, using the
 * locale held in the client state. Both setters need to run before use. prefetch would fail on a
 * null clientState, and getCurrencies would fail on a null DAO.
 */
package cpdt.client.currency.service.impl;

import cpdt.client.currency.dao.CurrencyServiceDao;
import cpdt.client.state.ClientState;
import cpdt.client.util.Prefetchable;
import cpdt.domain.currency.Currencies;
import cpdt.domain.currency.CurrencySource;

import java.util.Locale;

public class CurrencyServiceImpl implements CurrencySource, Prefetchable {
    private CurrencyServiceDao currencyServiceDao;
    private ClientState clientState;

    public Currencies getCurrencies(Locale locale) {
        return currencyServiceDao.getCurrencies(locale);
    }

    @Override
    public void prefetch(FetchedOnEvent onEvent) {
        if (FetchedOnEvent.ON_SUCCESSFUL_LOGIN.equals(onEvent)) {
            // The result is discarded, and any event other than a successful login triggers no
            // fetch.
            getCurrencies(clientState.getLocale());
        }
    }

    public void setCurrencyServiceDao(CurrencyServiceDao currencyServiceDao) {
        this.currencyServiceDao = currencyServiceDao;
    }

    public void setClientState(ClientState clientState) {
        this.clientState = clientState;
    }
}
