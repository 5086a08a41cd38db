/*
 * Serializable wrapper around a list of java.util.Currency; the getter returns the list itself,
 * which may be null.
 */
package cpdt.domain.currency;

import java.io.Serializable;
import java.util.Currency;
import java.util.List;

public class Currencies implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<Currency> currencies;

    public List<Currency> getCurrencies() {
        return currencies;
    }
}
