package cpdt.client.server.interaction;

/**
 * Possible server call policies. 
 *
 */
public enum ServerInteractionPolicy {
    /** Always consult the server, even if bypass methods may apply. */
    CONSULT_SERVER_ALWAYS,

    /** Only consult the server when bypass policies don't apply. */
    CONSULT_SERVER_IF_NECESSARY
}
