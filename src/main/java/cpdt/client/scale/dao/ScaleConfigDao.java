package cpdt.client.scale.dao;

import cpdt.client.scale.ScaleConfig;

public interface ScaleConfigDao
{
    void save(ScaleConfig scaleConfig);

    /**
     * Settings that were never saved keep their ScaleConfig defaults rather than making the result
     * null.
     */
    ScaleConfig get();
}
