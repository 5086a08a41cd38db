/*
 * Serializable type for credit card information that declares no fields.
 */
package cpdt.domain.common;

import java.io.Serializable;

public class CreditCardInfo implements Serializable {
    private static final long serialVersionUID = 1L;
}
