/*
 * Keeps Feign's default backoff and attempt limits, but once retries run out it throws
 * ServerDisconnectedException instead of the last RetryableException. The settings are stored so
 * that clone() can return a fresh instance whose attempt count starts at zero.
 */
package cpdt.client.remote.service.feign;

import cpdt.client.remote.impl.ServerDisconnectedException;

import feign.RetryableException;
import feign.Retryer;

public class ConnectionRetryer extends Retryer.Default {

    private final long period;
    private final long maxPeriod;
    private final int maxAttempts;

    public ConnectionRetryer(long period, long maxPeriod, int maxAttempts) {
        super(period, maxPeriod, maxAttempts);
        this.period = period;
        this.maxPeriod = maxPeriod;
        this.maxAttempts = maxAttempts;
    }

    @Override
    public void continueOrPropagate(RetryableException e) {
        try {
            super.continueOrPropagate(e);
        } catch (RetryableException r) {
            // The superclass throws only when no attempts are left. Wrapping keeps the last retry
            // failure as the cause.
            throw new ServerDisconnectedException(r);
        }
    }

    @Override
    public Retryer clone() {
        return new ConnectionRetryer(period, maxPeriod, maxAttempts);
    }
}
