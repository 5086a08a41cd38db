/*
 * Allows every feature name, including null, except "scale", which is refused only when
 * ClientOsSupport reports a Mac.
 */
package cpdt.client.config.service.impl;

import cpdt.client.config.service.FeatureAuthorizationService;
import cpdt.client.util.ClientOsSupport;

public class FeatureAuthorizationServiceImpl implements FeatureAuthorizationService{

    private ClientOsSupport clientOsSupport;

    @Override
    public boolean isAllowed(String featureName){
        // equalsIgnoreCase also matches "Scale" or "SCALE"; clientOsSupport is read only on this
        // branch, so it must be set before such a check.
        if (FeatureAuthorizationService.SCALE.equalsIgnoreCase(featureName)){
            return !clientOsSupport.isMac();
        }
        return true;
    }

    public void setClientOsSupport(ClientOsSupport clientOsSupport){
        this.clientOsSupport = clientOsSupport;
    }
}
