/*
 * Publishes collected metrics; the client state must be set first to supply the registration id.
 */
package cpdt.client.metrics.service;

import cpdt.client.state.ClientStateData;

public interface MetricService {

    void publish();

    void setClientStateData(ClientStateData clientState);
}
