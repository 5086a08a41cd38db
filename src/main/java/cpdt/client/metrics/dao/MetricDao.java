/*
 * Sends one batch of metrics on behalf of one registered client.
 */
package cpdt.client.metrics.dao;

import cpdt.domain.common.ClientRegistrationId;
import cpdt.domain.util.Metric;

public interface MetricDao {
    void publish(Metric[] metrics, ClientRegistrationId clientId);
}
