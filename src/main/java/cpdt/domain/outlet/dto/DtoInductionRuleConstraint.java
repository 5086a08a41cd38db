/*
 * Holds one outlet type's limits in raw form: the type as a string and the piece, container and
 * monoskid maxima.
 */
package cpdt.domain.outlet.dto;

public class DtoInductionRuleConstraint {

    private String outletType;
    /**
     * Integer rather than int, so a limit absent from the service's data stays null instead of
     * reading as 0.
     */
    private Integer maxPieces;
    private Integer maxContainers;
    private Integer maxMonoskids;

    public String getOutletType() {
        return outletType;
    }

    public Integer getMaxPieces() {
        return maxPieces;
    }

    public Integer getMaxContainers() {
        return maxContainers;
    }

    public Integer getMaxMonoskids() {
        return maxMonoskids;
    }
}
