/*
 * Normalizes a client address in place, covering its country, province and postal code.
 */
package cpdt.client.importexport.nomalizer;

import cpdt.domain.address.AddressClient;

public class AddressClientNormalizer extends AbstractNomalizer<AddressClient>
{

    @Override
    public void normalize(AddressClient address)
    {
        address.setCountryCode(getNormalizedCountryCode(address.getCountryCode()));
        address.setProvState(getNormalizedProvState(address.getProvState()));

        // Reads the country back after it has been set, so the Canadian whitespace rule sees the
        // normalized code.
        address.setPostalZipCode(getNormalizedPostalZipCode(address.getCountryCode(), address.getPostalZipCode()));
    }

}
