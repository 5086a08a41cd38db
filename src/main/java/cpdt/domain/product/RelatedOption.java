package cpdt.domain.product;

import cpdt.domain.common.OptionCode;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * An option that depends on the value of its parent option (compared with the operator).
 */
public class RelatedOption implements Serializable {

    private static final long serialVersionUID = 1L;

    private OptionCode optionCode;
    private boolean mandatory;
    private BigDecimal parentValue;
    private String operator;

    public OptionCode getOptionCode() {
        return optionCode;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public BigDecimal getParentValue() {
        return parentValue;
    }

    public String getOperator() {
        return operator;
    }
}
