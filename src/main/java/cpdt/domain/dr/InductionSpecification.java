/*
 * Holds the outlet id of a delivery request's induction, which is null until set.
 */
package cpdt.domain.dr;

import cpdt.domain.common.OutletId;

import java.io.Serializable;

public class InductionSpecification implements Serializable {

    private static final long serialVersionUID = 1L;

    private OutletId outletId;

    public OutletId getOutletId() {
        return outletId;
    }

    public void setOutletId(OutletId outletId) {
        this.outletId = outletId;
    }
}
