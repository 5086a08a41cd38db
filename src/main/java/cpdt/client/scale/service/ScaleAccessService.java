package cpdt.client.scale.service;

import cpdt.client.scale.ScaleConfig;

import java.math.BigDecimal;

public interface ScaleAccessService
{

    /**
     * BigDecimal keeps the scale's decimal reading exact, which a double would not.
     */
    BigDecimal getWeight();

    BigDecimal getWeight(ScaleConfig scaleConfig);

    /**
     * When the driver detects that the scale was connected but the wrong settings were selected, this will return
     * TRUE.
     * 
     */
    boolean isScaleConnectButWrongSetting();
}
