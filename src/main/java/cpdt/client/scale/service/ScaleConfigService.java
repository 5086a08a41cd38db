/*
 * Service contract to save and load the scale configuration, keyed by nothing.
 */
package cpdt.client.scale.service;

import cpdt.client.scale.ScaleConfig;

public interface ScaleConfigService
{
    void saveScaleConfig(ScaleConfig scaleConfig);

    ScaleConfig getScaleConfig();

}
