/*
 * Serialisable type with no fields or methods of its own.
 */
package cpdt.domain.dr;

import java.io.Serializable;

public class RefundServiceTicket implements Serializable {

    private static final long serialVersionUID = 1L;
}
