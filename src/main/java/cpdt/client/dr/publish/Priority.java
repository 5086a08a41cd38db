package cpdt.client.dr.publish;

/**
 * Defines the priority of a publishing request to the server.
 * 
 */
public enum Priority
{
    /* The order specifies descending priority */
    High, Normal
}
