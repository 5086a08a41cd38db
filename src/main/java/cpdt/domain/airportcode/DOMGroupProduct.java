/*
 * Read-only pair linking a product code to its group code. With no setters, the fields can be
 * filled only by means that set fields directly, such as Java deserialization.
 */
package cpdt.domain.airportcode;

import java.io.Serializable;

/**
 * The product group a domestic product belongs to.
 */
public class DOMGroupProduct implements Serializable {

    private static final long serialVersionUID = 1L;

    private String productCde;
    private String chSsGroupCode;

    public String getProductCde() {
        return productCde;
    }

    public String getChSsGroupCode() {
        return chSsGroupCode;
    }
}
