/*
 * Normalizes a mailing address in place, doing the country first so the Canadian postal code rule
 * sees the cleaned country.
 */
package cpdt.client.importexport.nomalizer;

import cpdt.domain.common.MailingAddress;

public class MailingAddressNormalizer extends AbstractNomalizer<MailingAddress>
{

    @Override
    public void normalize(MailingAddress address)
    {
        address.setCountry(getNormalizedCountryCode(address.getCountry()));
        address.setProvState(getNormalizedProvState(address.getProvState()));

        address.setPostalZipCode(getNormalizedPostalZipCode(address.getCountry(), address.getPostalZipCode()));
    }

}
