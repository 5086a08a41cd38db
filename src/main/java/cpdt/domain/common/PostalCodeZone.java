/*
 * Serializable pair of a postal code and a last valid date, with getters only, shaped like
 * PostalCodeLocation.
 */
package cpdt.domain.common;

import java.io.Serializable;
import java.util.Date;

public class PostalCodeZone implements Serializable {
    private static final long serialVersionUID = 1L;

    private PostalCode postalCode;
    private Date lastValidDate;

    public PostalCode getPostalCode() {
        return postalCode;
    }

    public Date getLastValidDate() {
        return lastValidDate;
    }
}
