/*
 * Holds the identifying references of one delivery specification: item id, barcode, shipper and
 * customer references, mailing id, description and cost centre.
 */
package cpdt.domain.dr;

import cpdt.domain.common.CostCentreId;

import java.io.Serializable;

public class DeliverySpecReference implements Serializable {

    private static final long serialVersionUID = 1L;

    private String itemId;
    private String barcode;
    private String shipperRef;
    /**
     * customerRef1, customerRef2, mailingId and description have getters only, so they are null
     * unless deserialisation sets them.
     */
    private String customerRef1;
    private String customerRef2;
    private String mailingId;
    private String description;
    private CostCentreId costCentre;
    /**
     * Has a getter only and is primitive, so it reads false unless deserialisation sets it.
     */
    private boolean customerSuppliedItemId;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setShipperRef(String shipperRef) {
        this.shipperRef = shipperRef;
    }

    public String getCustomerRef1() {
        return customerRef1;
    }

    public String getCustomerRef2() {
        return customerRef2;
    }

    public String getMailingId() {
        return mailingId;
    }

    public String getDescription() {
        return description;
    }

    public CostCentreId getCostCentre() {
        return costCentre;
    }

    public void setCostCentre(CostCentreId costCentre) {
        this.costCentre = costCentre;
    }

    public boolean isCustomerSuppliedItemId() {
        return customerSuppliedItemId;
    }
}
