/*
 * Holds the meter info of an induction set's billing outcome; InductionSetHeader keeps one and
 * both are serializable.
 */
package cpdt.domain.recon;

import cpdt.domain.common.MeterInfo;

import java.io.Serializable;

/**
 * Billing outcome of an induction set.
 */
public class BillingResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private MeterInfo meterInfo;

    public MeterInfo getMeterInfo() {
        return meterInfo;
    }

    public void setMeterInfo(MeterInfo meterInfo) {
        this.meterInfo = meterInfo;
    }
}
