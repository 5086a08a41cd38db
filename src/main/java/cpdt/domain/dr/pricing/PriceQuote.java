/*
 * Result of a price request: a list of messages, created empty on first access, and a pricing
 * result that may be null.
 */
package cpdt.domain.dr.pricing;

import cpdt.domain.common.Message;
import cpdt.domain.dr.PricingResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PriceQuote implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<Message> messages;
    private PricingResult pricingResult;

    public List<Message> getMessages() {
        if (messages == null) {
            messages = new ArrayList<Message>();
        }
        return messages;
    }

    /**
     * No default is created here, unlike getMessages, so this can return null.
     */
    public PricingResult getPricingResult() {
        return pricingResult;
    }
}
