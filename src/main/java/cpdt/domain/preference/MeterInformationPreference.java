/*
 * Holds the meter number of a preference set as plain text; this class can read it but not set it.
 */
package cpdt.domain.preference;

import java.io.Serializable;

public class MeterInformationPreference implements Serializable {
    private static final long serialVersionUID = 1L;

    private String meterNumber;

    public String getMeterNumber() {
        return meterNumber;
    }
}
