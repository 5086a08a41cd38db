package cpdt.client.server.interaction;

/**
 * When the client is connected to the server it will run health checks
 * periodically, more often while the server is offline than while it
 * is online.
 * 
 *
 */
public interface ServerHealthChecker {

    /**
     * Checks the health of the connected server, updates the overall
     * health and schedules the next check.
     */
    void checkHealth();
    
    /**
     * Tells us if the {@link ServerHealthChecker#checkHealth} call was 
     * successfull and healthy.
     * 
     * @return
     *      if connection and server sent back healthy, true, 
     *      for all other conditions false.
     */
    boolean isConnected();

    /**
     * Explicitly set the overall health of the node.
     * 
     * @param overallHealth
     *      true to indicate the node is healthy, false otherwise        
     *      
     */
    void updateOverallHealth(boolean overallHealth);
}
