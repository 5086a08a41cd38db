/*
 * Normalizes a delivery request and then cleans up the options on each of its delivery
 * specifications. If the normalizer throws, the product on the request's main specification is
 * cleared and no option cleanup runs. Otherwise, each specification's options go through the
 * option processor along with the recipient country, the contract, and the label type and item
 * type of its first item. Then the deliver-to-post-office fields are cleared wherever that option
 * is not selected.
 */
package cpdt.client.dr.service.impl;

import cpdt.client.dr.service.DROptionProcessor;
import cpdt.client.dr.service.DeliveryRequestNormalizeService;
import cpdt.domain.common.ContractId;
import cpdt.domain.common.CountryCode;
import cpdt.domain.common.CustomerLabelType;
import cpdt.domain.common.ItemType;
import cpdt.domain.dr.DeliveryRequest;
import cpdt.domain.dr.DeliverySpecification;
import cpdt.domain.dr.Destination;
import cpdt.domain.dr.ItemSpecification;
import cpdt.domain.shipping.ShippingConst;
import cpdt.normalization.dr.DeliveryRequestNormalizer;

import java.util.List;

public class DeliveryRequestNormalizeServiceImpl implements DeliveryRequestNormalizeService {

	private DeliveryRequestNormalizer deliveryRequestNormalizer;
	private DROptionProcessor drOptionsProcessor;
	

	@Override
	public void normalizeDr(DeliveryRequest dr) {
		boolean cleanUpOptionsEnabled = true;
		try {
			deliveryRequestNormalizer.normalize(dr);
		} catch (Exception e) {
			// The service type and options could not be checked,
			// so clear the product and skip the option cleanup
			e.printStackTrace();
			// Only the specification returned by getDeliverySpec is changed, and any other
			// specifications keep their products.
			dr.getDeliverySpec().setProductId(null);
			cleanUpOptionsEnabled = false;
		}

		if (cleanUpOptionsEnabled) {
			for (DeliverySpecification ds : dr.getDeliverySpecList()) {
				CountryCode cc = null;
				ItemType itemType = null;
				CustomerLabelType clType = null;
				ContractId contractId = null;

				// The contract comes from the request's settlement details, so every specification
				// is processed with the same contract.
				contractId = dr.getSettlementDetails().getContractId();

				if (ds.getDestination() != null && ds.getDestination().getRecipient() != null) {
					cc = ds.getDestination().getRecipient().getCountry();
				}
				List<ItemSpecification> itemSpecs = ds.getItemSpecificationList();
				if (!itemSpecs.isEmpty()) {
					// Only the first item's label type and item type are used, and a specification
					// without items passes null for both.
					ItemSpecification is = itemSpecs.get(0);
					clType = is.getCustomerLabelType();
					itemType = is.getItemType();
				}
				// The null second argument is passed to the processor as given.
				drOptionsProcessor.processOptions(ds.getOptions(), null, ds.getProductId(), cc, contractId, clType, itemType, dr.getCategory());

				// This check runs after the option processor, so if the processor removed the post
				// office option, the stored post office ID and address are cleared too.
				if (!ds.isOptionSelected(ShippingConst.DELIVER_TO_POST_OFFICE)) {
					Destination dest = ds.getDestination();
					if (dest != null) {
						dest.setDeliverToPostOfficeId(null);
						dest.setDeliverToPostOfficeAddress(null);
					}
				}

			}
		}
	}

	public void setDeliveryRequestNormalizer(DeliveryRequestNormalizer deliveryRequestNormalizer) {
		this.deliveryRequestNormalizer = deliveryRequestNormalizer;
	}

	public void setDrOptionsProcessor(DROptionProcessor drOptionsProcessor) {
		this.drOptionsProcessor = drOptionsProcessor;
	}

}
