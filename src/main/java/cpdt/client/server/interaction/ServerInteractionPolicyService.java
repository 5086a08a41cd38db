package cpdt.client.server.interaction;

/**
 * Server call policy service.
 *
 */
public interface ServerInteractionPolicyService {
    
    /** Get the current server interaction policy. */
    ServerInteractionPolicy getServerInteractionPolicy();
    
    /** Set the server interaction policy. */
    void setServerInteractionPolicy(
            ServerInteractionPolicy serverInteractionPolicy);

}
