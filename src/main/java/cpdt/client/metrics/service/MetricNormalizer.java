/*
 * Lets a component write its data into metrics before they are published.
 */
package cpdt.client.metrics.service;

public interface MetricNormalizer {

    void normalize();
}
