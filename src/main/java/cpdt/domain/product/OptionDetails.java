package cpdt.domain.product;

import cpdt.domain.common.OptionCode;

import java.io.Serializable;
import java.util.Collections;
import java.util.Set;

/**
 * Details of an option: its type, and the options it requires and excludes.
 */
public class OptionDetails implements Serializable {

    private static final long serialVersionUID = 1L;

    private OptionCode code;
    private OptionType optionType;
    private boolean mandatoryOnLabel;
    private Set<OptionCode> preRequisiteOptionCodes;
    private Set<OptionCode> conflictingOptionCodes;
    private boolean locked;

    public OptionCode getCode() {
        return code;
    }

    public OptionType getOptionType() {
        return optionType;
    }

    public boolean isMandatoryOnLabel() {
        return mandatoryOnLabel;
    }

    public Set<OptionCode> getPreRequisiteOptionCodes() {
        return preRequisiteOptionCodes != null ? preRequisiteOptionCodes : Collections.<OptionCode>emptySet();
    }

    public Set<OptionCode> getConflictingOptionCodes() {
        return conflictingOptionCodes != null ? conflictingOptionCodes : Collections.<OptionCode>emptySet();
    }

    /**
     * Marks the details as shared (cached) data that callers must not change.
     */
    public void setLocked() {
        this.locked = true;
    }
}
