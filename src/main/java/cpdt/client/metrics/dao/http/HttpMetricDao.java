/*
 * Sends metrics over HTTP. It rejects a null metrics array or client id, then passes both to the
 * injected remote service proxy, with the client id turned into a string.
 */
package cpdt.client.metrics.dao.http;

import cpdt.client.metrics.dao.MetricDao;
import cpdt.domain.common.ClientRegistrationId;
import cpdt.domain.util.Metric;

import java.util.Objects;

public class HttpMetricDao implements MetricDao {
    /**
     * Set through setMetricRemoteService; if it was never set, publish fails with a
     * NullPointerException after the argument checks.
     */
    private MetricRemoteService metricRemoteService;

    @Override
    public void publish(Metric[] metrics, ClientRegistrationId clientRegistrationId) {
        if (metrics == null) {
            throw new IllegalArgumentException("Invalid metrics.");
        }
        if (clientRegistrationId == null) {
            throw new IllegalArgumentException("Invalid clientId.");
        }
        // The null fallback is never used, since a null id was rejected above.
        metricRemoteService.publish(Objects.toString(clientRegistrationId, null), metrics);
    }

    public void setMetricRemoteService(MetricRemoteService metricRemoteService) {
        this.metricRemoteService = metricRemoteService;
    }

}
