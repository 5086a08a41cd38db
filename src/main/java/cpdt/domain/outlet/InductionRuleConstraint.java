package cpdt.domain.outlet;

import java.io.Serializable;

/**
 * Limits an induction rule puts on one outlet type; a null limit means no limit was given.
 */
public class InductionRuleConstraint implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer maxPieces;
    private Integer maxContainers;
    private Integer maxMonoskids;

    public InductionRuleConstraint(Integer maxPieces, Integer maxContainers, Integer maxMonoskids) {
        this.maxPieces = maxPieces;
        this.maxContainers = maxContainers;
        this.maxMonoskids = maxMonoskids;
    }
}
