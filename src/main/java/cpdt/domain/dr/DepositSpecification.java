/*
 * Holds where and when a delivery is deposited, as an outlet id and a date; the date can be set
 * but not read here.
 */
package cpdt.domain.dr;

import cpdt.domain.common.OutletId;

import java.io.Serializable;
import java.util.Date;

public class DepositSpecification implements Serializable {

    private static final long serialVersionUID = 1L;

    private OutletId outletId;
    private Date date;

    public OutletId getOutletId() {
        return outletId;
    }

    public void setOutletId(OutletId outletId) {
        this.outletId = outletId;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
