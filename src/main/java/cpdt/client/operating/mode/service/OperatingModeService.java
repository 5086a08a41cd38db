package cpdt.client.operating.mode.service;

import cpdt.client.operating.mode.OperatingMode;

/**
 * The mode is a stored preference. Online status is separate and reflects the current connection.
 */
public interface OperatingModeService {
    public OperatingMode getOperatingMode();
    public void setOperatingMode(OperatingMode mode);
    
    /**
     * @return whether the client has a network connection to the webservices.
     */
    public boolean isOnline();
}
