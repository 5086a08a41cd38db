/*
 * Groups the general and output preferences of a preference lookup; neither part is set in this
 * class, so either may be null.
 */
package cpdt.domain.preference;

import java.io.Serializable;

public class PreferenceSet implements Serializable {
    private static final long serialVersionUID = 1L;

    private GeneralPreference generalPreference;
    private OutputPreference outputPreference;

    public GeneralPreference getGeneralPreference() {
        return generalPreference;
    }

    public OutputPreference getOutputPreference() {
        return outputPreference;
    }
}
