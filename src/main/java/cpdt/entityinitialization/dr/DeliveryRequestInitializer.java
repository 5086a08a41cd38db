package cpdt.entityinitialization.dr;

import cpdt.domain.dr.DeliveryRequest;
import cpdt.domain.dr.HandlingPreferences;
import cpdt.domain.preference.OutputPreference;
import cpdt.domain.preference.PreferenceSet;

/**
 * Fills a delivery request from the preferences that apply to it.
 */
public class DeliveryRequestInitializer {

    /**
     * Copies the output preferences (label wanted, postage rate on the label) onto the request's
     * handling preferences, replacing what the request held. A preference set without output
     * preferences leaves the request unchanged.
     */
    public void applyOutputPreferences(DeliveryRequest dr, PreferenceSet preferences) {
        OutputPreference output = preferences.getOutputPreference();
        if (output == null) {
            return;
        }
        HandlingPreferences handling = dr.getHandlingPreferences();
        handling.setShippingLabelRequested(output.isShippingLabelRequested());
        handling.setPostageRateIncluded(output.isPostageRateIncluded());
    }
}
