/*
 * Normalizes every mailing address in a delivery request in place. For each delivery
 * specification, the sender, the recipient and the deliver-to post office address are each passed
 * to a shared MailingAddressNormalizer when present.
 */
package cpdt.client.importexport.nomalizer;

import cpdt.domain.common.MailingAddress;
import cpdt.domain.dr.DeliveryRequest;
import cpdt.domain.dr.DeliverySpecification;

public class DeliveryRequestNormalizer extends AbstractNomalizer<DeliveryRequest>
{
    
    /**
     * A single instance is reused for every address because it keeps no state.
     */
    private MailingAddressNormalizer mailingAddressNormalizer = new MailingAddressNormalizer();

    @Override
    public void normalize(DeliveryRequest deliveryRequest)
    {
        for(DeliverySpecification spec: deliveryRequest.getDeliverySpecList())
        {
            if(spec.getSender() != null)
            {
                MailingAddress sender = spec.getSender();
                mailingAddressNormalizer.normalize(sender);
            }
            // A missing destination or address is skipped, but a null specification list would
            // throw.
            if(spec.getDestination() != null && spec.getDestination().getRecipient() != null)
            {
                MailingAddress recipient = spec.getDestination().getRecipient();
                mailingAddressNormalizer.normalize(recipient);
            }
            if(spec.getDestination() != null && spec.getDestination().getDeliverToPostOfficeAddress() != null)
            {
                MailingAddress outletAddr = spec.getDestination().getDeliverToPostOfficeAddress();
                mailingAddressNormalizer.normalize(outletAddr);
            }
        }
    }

}
