/*
 * Describes an option as a product or item offers it: code, mandatory flag, included option codes
 * and related options. A missing included set reads as an empty set, while missing related options
 * stay null.
 */
package cpdt.domain.product;

import cpdt.domain.common.OptionCode;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * An option as offered with a product or item.
 */
public class ProductOption implements Serializable {

    private static final long serialVersionUID = 1L;

    private OptionCode optionCode;
    private boolean mandatory;
    private Set<OptionCode> includedOptionCodes;
    private List<RelatedOption> relatedOptions;

    public OptionCode getOptionCode() {
        return optionCode;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public Set<OptionCode> getIncludedOptionCodes() {
        return includedOptionCodes != null ? includedOptionCodes : Collections.<OptionCode>emptySet();
    }

    /**
     * Stores the given set reference, so later changes to it show through the getter.
     */
    public void setIncludedOptionCodes(Set<OptionCode> includedOptionCodes) {
        this.includedOptionCodes = includedOptionCodes;
    }

    /**
     * Null when the option has no related options.
     */
    public List<RelatedOption> getRelatedOptions() {
        return relatedOptions;
    }
}
