package cpdt.normalization.dr;

import cpdt.domain.common.CountryCode;
import cpdt.domain.dr.DeliveryRequest;
import cpdt.domain.dr.DeliverySpecification;
import cpdt.domain.dr.ItemSpecification;
import cpdt.domain.product.ProductDetails;
import cpdt.domain.product.ProductDetailsSource;

/**
 * Brings the product-derived fields of a delivery request in line with its product (service).
 */
public class DeliveryRequestNormalizer {

    private final ProductDetailsSource productDetailsSource;

    public DeliveryRequestNormalizer(ProductDetailsSource productDetailsSource) {
        this.productDetailsSource = productDetailsSource;
    }

    /**
     * Looks up each specification's product for its category and destination country and gives
     * every item the product's item type. A product that is not offered there makes the lookup
     * throw (DataRetrievalFailureException), which is passed on to the caller.
     */
    public void normalize(DeliveryRequest dr) {
        for (DeliverySpecification ds : dr.getDeliverySpecList()) {
            if (ds == null || ds.getProductId() == null) {
                continue;
            }
            CountryCode country = null;
            if (ds.getDestination() != null && ds.getDestination().getRecipient() != null) {
                country = ds.getDestination().getRecipient().getCountry();
            }
            ProductDetails details = productDetailsSource.getProductDetails(ds.getProductId(), dr.getCategory(),
                    country);
            if (details != null && details.getItemType() != null) {
                for (ItemSpecification item : ds.getItemSpecificationList()) {
                    if (item != null) {
                        item.setItemType(details.getItemType());
                    }
                }
            }
        }
    }
}
