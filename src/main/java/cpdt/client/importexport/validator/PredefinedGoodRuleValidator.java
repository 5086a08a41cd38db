/*
 * Adapts the domain DataMaintenanceValidator to the EntityValidator contract for predefined goods,
 * returning each rule Message as its toString text in the order the rule validator gave them.
 */
package cpdt.client.importexport.validator;

import cpdt.domain.common.Message;
import cpdt.domain.common.PredefinedGood;
import cpdt.domain.validation.DataMaintenanceValidator;

import java.util.ArrayList;
import java.util.List;

public class PredefinedGoodRuleValidator implements EntityValidator<PredefinedGood> {

    /**
     * Must be injected through setRuleValidator before validate is called, since validate uses it
     * directly.
     */
    private DataMaintenanceValidator ruleValidator;

    @Override
    public List<String> validate(PredefinedGood good) {
        List<Message> ruleMsgList = this.ruleValidator.validate(good);
        List<String> msgList = new ArrayList<String>(ruleMsgList.size());
        for (Message msg : ruleMsgList) {
            msgList.add(msg.toString());
        }
        return msgList;
    }

    public void setRuleValidator(DataMaintenanceValidator ruleValidator) {
        this.ruleValidator = ruleValidator;
    }

}
