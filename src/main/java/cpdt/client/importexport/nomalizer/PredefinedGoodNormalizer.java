/*
 * Normalizes a predefined good's country and region codes in place, turning blank codes into null.
 */
package cpdt.client.importexport.nomalizer;

import cpdt.domain.common.PredefinedGood;

public class PredefinedGoodNormalizer extends AbstractNomalizer<PredefinedGood>
{

    @Override
    public void normalize(PredefinedGood good)
    {
        good.setCountryCode(getNormalizedCountryCode(good.getCountryCode()));
        good.setRegionCode(getNormalizedRegionCode(good.getRegionCode()));
    }

}
