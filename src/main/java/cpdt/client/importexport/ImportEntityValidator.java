package cpdt.client.importexport;

import cpdt.domain.address.AddressClient;
import cpdt.domain.common.CostCentre;
import cpdt.domain.common.Message;
import cpdt.domain.common.PredefinedGood;
import cpdt.domain.dr.DeliveryRequest;
import cpdt.domain.validation.AddressValidator;
import cpdt.domain.validation.DataMaintenanceValidator;

import java.util.ArrayList;
import java.util.List;

/**
 * validates imported entities
 */
public class ImportEntityValidator {
    
    /**
     * Must be set through its setter before validate(PredefinedGood) is called.
     */
    private DataMaintenanceValidator predefinedGoodValidator;
    
    /**
     * Must be set through its setter before validate(AddressClient) is called.
     */
    private AddressValidator addressValidator;
    
    /**
     * @param address - AddressClient
     * return list of Messages
     */
    public List<Message> validate(AddressClient address) {
        // The overload is picked by the argument's compile-time type.
        return addressValidator.validate(address);
    }
    
    /**
     * @param predefinedGood - PredefinedGood
     * return list of Messages
     */    
    public List<Message> validate(PredefinedGood predefinedGood) {
        return predefinedGoodValidator.validate(predefinedGood);
    }

    /**
     * @param costCentre - CostCentre
     * return list of Messages
     */    
    public List<Message> validate(CostCentre costCentre) {
        // Cost centres always pass. A new empty, mutable list is returned on every call.
        return new ArrayList<Message>(0);
    }

    /**
     * @param deliveryRequest - DeliveryRequest
     * return list of Messages
     */    
    public List<Message> validate(DeliveryRequest deliveryRequest) {
        // Delivery requests always pass, with a new empty list each time.
        return new ArrayList<Message>(0);
    }

    /**
     * @param predefinedGoodValidator - DataMaintenanceValidator
     */
    public void setPredefinedGoodValidator(DataMaintenanceValidator predefinedGoodValidator) {
        this.predefinedGoodValidator = predefinedGoodValidator;
    }

    /**
     * @param addressValidator - AddressValidator
     */
    public void setAddressValidator(AddressValidator addressValidator) {
        this.addressValidator = addressValidator;
    }
    
}
