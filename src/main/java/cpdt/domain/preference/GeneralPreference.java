/*
 * Wraps the meter information part of a preference set; it is never set in this class, so it may
 * be null.
 */
package cpdt.domain.preference;

import java.io.Serializable;

public class GeneralPreference implements Serializable {
    private static final long serialVersionUID = 1L;

    private MeterInformationPreference meterInfo;

    public MeterInformationPreference getMeterInfo() {
        return meterInfo;
    }
}
