package cpdt.domain.product;

import cpdt.domain.common.CustomerLabelType;
import cpdt.domain.common.ProductId;
import cpdt.domain.common.SizeClassCode;

import java.io.Serializable;

/**
 * What a prepaid article stands for: its product, label type and size class.
 */
public class PrepaidQualifier implements Serializable {

    private static final long serialVersionUID = 1L;

    private ProductId id;
    private CustomerLabelType customerLabelType;
    private SizeClassCode sizeClass;

    public ProductId getId() {
        return id;
    }

    public CustomerLabelType getCustomerLabelType() {
        return customerLabelType;
    }

    public SizeClassCode getSizeClass() {
        return sizeClass;
    }
}
