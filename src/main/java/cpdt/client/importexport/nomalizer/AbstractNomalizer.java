/*
 * Provides shared helpers that trim and upper-case address-like values. Blank country and region
 * codes become null, and blank postal codes and provinces become empty strings. Subclasses call
 * these helpers from normalize and write the results back onto the entity.
 */
package cpdt.client.importexport.nomalizer;

import cpdt.domain.common.CountryCode;
import cpdt.domain.common.RegionCode;

import org.apache.commons.lang.StringUtils;

public abstract class AbstractNomalizer<E> implements Normalizer<E>
{

    /**
     * Keeps the same instance when the trimmed, upper-cased text already matches and builds a new
     * CountryCode only when it differs, so " ca " yields CountryCode("CA"); null stays null.
     */
    protected CountryCode getNormalizedCountryCode(CountryCode countryCode)
    {
        CountryCode normalized = countryCode;
        if(countryCode != null)
        {
            String cc = countryCode.toString().trim().toUpperCase();
            if(StringUtils.isBlank(cc))
            {
                normalized = null;
            }
            else if(!cc.equals(countryCode.toString()))
            {
                normalized = new CountryCode(cc);
            }
        }
        
        return normalized;
    }

    /**
     * The country passed in should already be normalized, because the Canadian rule compares it
     * with CANADA using equals, so that "k1a 0b1" ends as "K1A0B1".
     */
    protected String getNormalizedPostalZipCode(CountryCode countryCode, String postalZipCode)
    {
        String normalized = postalZipCode;
        
        if(StringUtils.isBlank(postalZipCode))
        {
            normalized = "";
        }
        else
        {
            normalized = postalZipCode.trim().toUpperCase();
            
            //remove white spaces from Canadian postal code
            if(CountryCode.CANADA.equals(countryCode))
            {
                normalized = normalized.replaceAll("\\s+", "");
            }
        }

        return normalized;
    }

    protected String getNormalizedProvState(String provState)
    {
        String normalized = provState;
        
        if(StringUtils.isBlank(provState))
        {
            normalized = "";
        }
        else
        {
            normalized = provState.trim().toUpperCase();
        }
        
        return normalized;
    }

    /**
     * Follows the same rules as the country code helper, applied to RegionCode.
     */
    protected RegionCode getNormalizedRegionCode(RegionCode regionCode)
    {
        RegionCode normalized = regionCode;
        if(regionCode != null)
        {
            String rc = regionCode.toString().trim().toUpperCase();
            if(StringUtils.isBlank(rc))
            {
                normalized = null;
            }
            else if(!rc.equals(regionCode.toString()))
            {
                normalized = new RegionCode(rc);
            }
        }
        return normalized;
    }
    
    

}
