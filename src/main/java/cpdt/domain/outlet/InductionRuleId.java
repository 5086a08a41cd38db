package cpdt.domain.outlet;

import java.io.Serializable;

/**
 * Id of an induction rule; toString() gives the bare id sent to the outlet service.
 */
public final class InductionRuleId implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String id;

    private InductionRuleId(String id) {
        this.id = id;
    }

    public static InductionRuleId getInstance(String id) {
        return id == null ? null : new InductionRuleId(id);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof InductionRuleId && id.equals(((InductionRuleId) obj).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return id;
    }
}
