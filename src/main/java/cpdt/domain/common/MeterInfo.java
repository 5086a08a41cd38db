/*
 * Serializable holder of a single meter number, which is only ever set through its one setter.
 */
package cpdt.domain.common;

import java.io.Serializable;

public class MeterInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String meterNumber;

    public void setMeterNumber(String meterNumber) {
        this.meterNumber = meterNumber;
    }
}
