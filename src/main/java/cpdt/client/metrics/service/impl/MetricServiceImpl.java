/*
 * Gathers and sends all injected metrics on each run. Every normalizer first writes its data into
 * the metrics. The whole array is then sent through the metric DAO with the client's registration
 * id, and every metric is cleared. As the scheduled runnable, it logs failures instead of throwing
 * them.
 */
package cpdt.client.metrics.service.impl;

import cpdt.client.config.service.ConfigService;
import cpdt.client.metrics.dao.MetricDao;
import cpdt.client.metrics.service.MetricNormalizer;
import cpdt.client.metrics.service.MetricService;
import cpdt.client.state.ClientStateData;
import cpdt.domain.util.Metric;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class MetricServiceImpl implements Runnable, MetricService {

    private final Logger logger = LoggerFactory.getLogger(MetricServiceImpl.class);
    private Metric[] metrics;
    private MetricNormalizer[] metricNormalizers;
    private MetricDao metricsDao;
    private ConfigService configService;
    private ClientStateData clientStateData;

    @Autowired(required = false)
    public void setMetricsDao(MetricDao metricDao) {
        this.metricsDao = metricDao;
    }

    @Override
    public void setClientStateData(ClientStateData clientStateData) {
        this.clientStateData = clientStateData;
    }

    @Autowired(required = false)
    public void setConfigService(ConfigService configService) {
        this.configService = configService;
    }

    /**
     * Implicitly injected metrics
     *
     * @param metrics
     */
    @Autowired(required = false)
    public void setMetrics(Metric[] metrics) {
        // With no Metric beans, an empty array keeps the loops in publish free of null checks.
        if (metrics == null)
            metrics = new Metric[0];
        this.metrics = metrics;
    }

    @Autowired(required = false)
    public void setMetricNormalizers(MetricNormalizer[] metricNormalizers) {
        if (null == metricNormalizers) {
            metricNormalizers = new MetricNormalizer[0];
        }
        this.metricNormalizers = metricNormalizers;
    }

    @Override
    public void publish() {
        for (MetricNormalizer metricNormalizer : metricNormalizers) {
            metricNormalizer.normalize();
        }
        // Sending is skipped when no config service is wired or the metrics period is 0;
        // normalizers still run and the data is still cleared.
        if (configService != null && configService.getMetricsPeriod() != 0) {
            // clientStateData must already be set through setClientStateData, or this throws a
            // NullPointerException.
            metricsDao.publish(metrics, clientStateData.getClientRegistrationId());
        }
        // If the send throws, clearing is not reached, so the data stays in the metrics until the
        // next run.
        for (Metric metric : metrics) {
            metric.clear();
        }
    }

    public void run() {
        // A failed send is only logged, so the next scheduled run sends again.
        try {
            publish();
        } catch (RuntimeException ex) {
            logger.warn("failed to publish metrics", ex);
        }
    }

}
