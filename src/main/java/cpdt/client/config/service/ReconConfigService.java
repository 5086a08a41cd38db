/*
 * Polling settings for recon: minimum count, two frequencies and a large-order size.
 */
package cpdt.client.config.service;

public interface ReconConfigService{
    int getMinPollingCount();
    long getPollingFrequency();
    long getLargePollingFrequency();
    int getLargeOrderSize();
}
