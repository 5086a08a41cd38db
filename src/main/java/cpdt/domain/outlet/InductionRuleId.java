package cpdt.domain.outlet;

import cpdt.domain.util.StringEnum;

/**
 * Id of an induction rule; toString() gives the bare id sent to the outlet service.
 */
public final class InductionRuleId extends StringEnum {

    private static final long serialVersionUID = 1L;

    private InductionRuleId(String id) {
        super(id);
    }

    public static InductionRuleId getInstance(String id) {
        return id == null ? null : new InductionRuleId(id);
    }
}
