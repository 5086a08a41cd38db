/*
 * Pairs a prepaid scope code with its description, which the InternationalizedDescription
 * superclass holds.
 */
package cpdt.domain.common;

import cpdt.domain.util.InternationalizedDescription;

/**
 * A prepaid scope with its description.
 */
public class PrepaidScope extends InternationalizedDescription {

    private final PrepaidScopeCode code;

    public PrepaidScope(PrepaidScopeCode code, String description) {
        super(description);
        this.code = code;
    }

    /**
     * Overrides the supertype's getCode with the code fixed at construction.
     */
    @Override
    public PrepaidScopeCode getCode() {
        return code;
    }
}
