/*
 * Holds the server interaction policy in one plain field, which BypassServerAspect reads before
 * each annotated call.
 */
package cpdt.client.server.interaction.impl;

import cpdt.client.server.interaction.ServerInteractionPolicy;
import cpdt.client.server.interaction.ServerInteractionPolicyService;

/**
 * Simple pojo based implementation.
 *
 */
public class ServerInteractionPolicyServiceImpl implements
        ServerInteractionPolicyService {

    /**
     * Starts as CONSULT_SERVER_ALWAYS, so the aspect bypasses no call until the setter changes the
     * policy.
     */
    private ServerInteractionPolicy serverInteractionPolicy = 
        ServerInteractionPolicy.CONSULT_SERVER_ALWAYS;

    @Override
    public ServerInteractionPolicy getServerInteractionPolicy() {
        return serverInteractionPolicy;
    }

    @Override
    public void setServerInteractionPolicy(ServerInteractionPolicy serverInteractionPolicyIn) {
        this.serverInteractionPolicy = serverInteractionPolicyIn;
    }

}
