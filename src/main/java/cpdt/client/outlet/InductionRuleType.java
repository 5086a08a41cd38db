/*
 * Pairs an InductionRuleId with a description held by InternationalizedDescription; getRuleCode
 * and getCode return the same id, the latter typed as Object.
 */
package cpdt.client.outlet;

import cpdt.domain.outlet.InductionRuleId;
import cpdt.domain.util.InternationalizedDescription;

public class InductionRuleType extends InternationalizedDescription {

	private final InductionRuleId ruleCode;
	
	public InductionRuleType(InductionRuleId code,  String description) {
	    super(description);
	    this.ruleCode = code;
	}
	
	public InductionRuleId getRuleCode() {
	    return ruleCode;
	}

	public Object getCode() {
		return ruleCode;
	}
	
}
