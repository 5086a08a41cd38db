/*
 * Holds a request-level customer reference, which can be read through a getter only.
 */
package cpdt.domain.dr;

import java.io.Serializable;

public class DeliveryRequestReference implements Serializable {

    private static final long serialVersionUID = 1L;

    private String customerRef;

    public String getCustomerRef() {
        return customerRef;
    }
}
