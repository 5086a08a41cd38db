/*
 * Copies local delivery request counts into one data metric, adding one entry for each product
 * category and status pair. MetricServiceImpl calls normalize at the start of each publish, so the
 * counts are read again each time metrics are sent.
 */
package cpdt.client.metrics.service.impl;

import cpdt.client.dr.dao.LocalDeliveryRequestDao;
import cpdt.client.metrics.service.MetricNormalizer;
import cpdt.domain.common.ProductCategory;
import cpdt.domain.dr.DeliveryRequestStatus;
import cpdt.domain.util.DataMetric;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataRetrievalFailureException;

public class DRCountMetricNormalizer implements MetricNormalizer {

    private final Logger logger = LoggerFactory.getLogger(DRCountMetricNormalizer.class);
    private LocalDeliveryRequestDao localDeliveryRequestDao;
    private DataMetric metric;

    public DRCountMetricNormalizer(DataMetric metric) {
        this.metric = metric;
    }

    public void setLocalDeliveryRequestDao(LocalDeliveryRequestDao localDeliveryRequestDao) {
        this.localDeliveryRequestDao = localDeliveryRequestDao;
    }

    @Override
    public void normalize() {
        try {
            Map<ProductCategory, Map<DeliveryRequestStatus, Integer>> drCounts = localDeliveryRequestDao.getDrCount();
            for (Map.Entry<ProductCategory, Map<DeliveryRequestStatus, Integer>> entry : drCounts.entrySet()) {
                ProductCategory pc = entry.getKey();
                for (Map.Entry<DeliveryRequestStatus, Integer> counts : entry.getValue().entrySet()) {
                    DeliveryRequestStatus status = counts.getKey();
                    // Keys join the category and the status through their toString, e.g. category
                    // A, status B and count 3 give the entry DRcount.A.B with value 3.
                    metric.addData("DRcount." + pc + "." + status, counts.getValue());
                }
            }
        } catch (DataRetrievalFailureException ex) {
            // A failed read is only logged, so the surrounding publish goes on without these
            // counts instead of failing.
            logger.warn("failed to read DR counts", ex);
        }
    }
}
