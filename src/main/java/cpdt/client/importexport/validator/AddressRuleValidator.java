/*
 * Adapts the domain AddressValidator to the EntityValidator contract by running it on an address
 * and turning each returned Message into its toString text, keeping the order.
 */
package cpdt.client.importexport.validator;

import cpdt.domain.address.AddressClient;
import cpdt.domain.common.Message;
import cpdt.domain.validation.AddressValidator;

import java.util.ArrayList;
import java.util.List;

public class AddressRuleValidator implements EntityValidator<AddressClient> {

    /**
     * Must be injected through setRuleValidator before validate is called, since validate uses it
     * directly.
     */
    private AddressValidator ruleValidator;

    @Override
    public List<String> validate(AddressClient address) {
        List<Message> ruleMsgList = this.ruleValidator.validate(address);
        List<String> msgList = new ArrayList<String>(ruleMsgList.size());
        for (Message msg : ruleMsgList) {
            msgList.add(msg.toString());
        }
        return msgList;
    }

    public void setRuleValidator(AddressValidator ruleValidator) {
        this.ruleValidator = ruleValidator;
    }

}
