/*
 * Keeps the client's operating mode, persists it as a client property and applies matching
 * policies: LOCAL sets CONSULT_SERVER_IF_NECESSARY with SHARE_AFTER_PRINTING, and REMOTE sets
 * CONSULT_SERVER_ALWAYS with SHARE_AFTER_CREATION. The mode is loaded lazily from the stored
 * property on the first getOperatingMode call; a missing or unparsable value falls back to REMOTE,
 * which is then saved. The constructor resolves the mode and pushes its policies immediately. It
 * also records the mode in the data metric and tracks online status through the setConnected calls
 * it receives as an ApplicationEventListener.
 */
package cpdt.client.operating.mode.service.impl;

import cpdt.client.dr.publish.PublishPolicyService;
import cpdt.client.dr.service.DeliveryRequestSharingPolicy;
import cpdt.client.operating.mode.OperatingMode;
import cpdt.client.operating.mode.service.OperatingModeService;
import cpdt.client.properties.service.ClientPropertyService;
import cpdt.client.server.interaction.ServerInteractionPolicy;
import cpdt.client.server.interaction.ServerInteractionPolicyService;
import cpdt.client.util.ApplicationEventListener;
import cpdt.domain.util.DataMetric;

/**
 * This class is responsible for switching between operating modes that the Cpdt 
 * needs to operate in. View source documentation for {@link OperatingMode} for
 * a clarification on the names.
 * <br>
 * <br>
 * This class also contains the logic to synchronize good practice parameters with
 * the current operating mode.
 * 
 *
 */
public class OperatingModeServiceImpl implements OperatingModeService, ApplicationEventListener {
    private static final String OPERATING_MODE_PREF_PROP_NAME = "OPERATING.MODE.PREFERENCE";
    private static final OperatingMode DEFAULT_PREFERENCE = OperatingMode.REMOTE;
    private final ServerInteractionPolicyService serverInteractionPolicyService;
    private final ClientPropertyService clientPropertyService;
    private final PublishPolicyService publishPolicyService;
    /**
     * volatile makes a value written by setConnected on one thread visible to isOnline on others;
     * it reads false until the first setConnected call.
     */
    private volatile boolean online;
    private OperatingMode operatingMode;
    
    private final DataMetric metric;
    
    /**
     * Immediately after construction we synchronize the
     * operating mode with the good practice parameters.
     */
    public OperatingModeServiceImpl(
	    ClientPropertyService clientPropertyService,
	    PublishPolicyService publishPolicyService,
	    ServerInteractionPolicyService serverInteractionPolicyService,
	    DataMetric metric
	    ) {
	this.clientPropertyService = clientPropertyService;
	this.publishPolicyService = publishPolicyService;
	this.serverInteractionPolicyService = serverInteractionPolicyService;
	this.metric = metric;
	
	// When the property is missing, getOperatingMode already calls setOperatingMode, which
	// synchronizes, so the policies are set twice with the same values.
	synchronizeOperatingMode(getOperatingMode());
    }

    @Override
    public OperatingMode getOperatingMode() {
	if(operatingMode == null) {
	    try {
		String operatingModePrefValueStr = clientPropertyService.get(OPERATING_MODE_PREF_PROP_NAME);
		// valueOf accepts only exact constant names: "LOCAL" gives LOCAL, while "local" or a null
		// value throws, is caught, and leads to the fallback below.
		operatingMode = OperatingMode.valueOf(operatingModePrefValueStr);
		
		metric.addData("Mode", operatingMode.toString());
	    } catch(Exception e) {
		/* missing or invalid preference: fall back to the default below */
	    }
	    
	    // Still null here means the lookup or parse failed; setOperatingMode saves REMOTE, so the
	    // next lazy load finds a valid value.
	    if( operatingMode == null) {
		setOperatingMode(DEFAULT_PREFERENCE);
	    }
	}
	
	return operatingMode;
    }

    @Override
    public void setOperatingMode(OperatingMode operatingMode) {
	// Policies change first, then the property, then the field; if saveOrUpdate throws, the
	// policies are already switched while the field keeps its old mode. A null mode throws
	// NullPointerException at the switch.
	synchronizeOperatingMode(operatingMode);

	clientPropertyService.saveOrUpdate(OPERATING_MODE_PREF_PROP_NAME, operatingMode.toString());
	
	this.operatingMode = operatingMode;

	metric.addData("Mode", operatingMode.toString());
    }
    
    private void synchronizeOperatingMode(OperatingMode operatingMode) {
	ServerInteractionPolicy sip;
	DeliveryRequestSharingPolicy drsp;
	switch (operatingMode) {
	case LOCAL: {
	    sip = ServerInteractionPolicy.CONSULT_SERVER_IF_NECESSARY;
	    drsp = DeliveryRequestSharingPolicy.SHARE_AFTER_PRINTING;
	    break;
	}
	case REMOTE: {
	    sip = ServerInteractionPolicy.CONSULT_SERVER_ALWAYS;
	    drsp = DeliveryRequestSharingPolicy.SHARE_AFTER_CREATION;
	    break;
	}
	// Reached only if OperatingMode gains a constant that has no case here.
	default:
	    throw new IllegalArgumentException("Unknown operating mode:" + operatingMode);
	}
	
	serverInteractionPolicyService.setServerInteractionPolicy(sip);
	publishPolicyService.setSharingPolicy(drsp);
    }
    
    
    @Override
    public boolean isOnline() {
	return online;
    }


    @Override
    public void setConnected(boolean connected) {
	this.online = connected;
    }


    /**
     * Login needs no action here; only connectivity changes matter to this service.
     */
    @Override
    public void onSuccesfulLogin() {
    }
}
