/*
 * Sums call timings under the instance lock, so several threads can add at once; clear starts the
 * next period at zero.
 */
package cpdt.domain.util;

/**
 * Count, total and maximum of timed calls, in milliseconds.
 */
public class PerformanceMetric extends Metric {

    private static final long serialVersionUID = 1L;

    private long count;
    private long totalTime;
    private long maxTime;

    public synchronized void addTime(long millis) {
        count++;
        totalTime += millis;
        // The maximum starts at 0, so it never drops below 0.
        maxTime = Math.max(maxTime, millis);
    }

    @Override
    public synchronized void clear() {
        count = 0;
        totalTime = 0;
        maxTime = 0;
    }
}
