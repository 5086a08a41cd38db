/*
 * Holds a retail outlet as the service sends it: work centre, address, name, an active flag and a
 * delivered-tonight flag.
 */
package cpdt.domain.outlet.dto;

public class DtoRetailOutlet {

    private String workCentre;
    private Address address;
    private String name;
    /**
     * Primitive flags, so a value missing from the data reads as false rather than null.
     */
    private boolean active;
    private boolean deliveredTonightEnabled;

    public String getWorkCentre() {
        return workCentre;
    }

    public Address getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isDeliveredTonightEnabled() {
        return deliveredTonightEnabled;
    }
}
