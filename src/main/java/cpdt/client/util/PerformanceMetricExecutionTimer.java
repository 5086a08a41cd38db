/*
 * Wraps an AspectJ around-advised call, measures its wall-clock milliseconds, and adds that time
 * to the injected PerformanceMetric.
 */
package cpdt.client.util;

import cpdt.domain.util.PerformanceMetric;

import org.aspectj.lang.ProceedingJoinPoint;

/**
 * Standalone time collector
 *
 *
 */
public class PerformanceMetricExecutionTimer {

    private PerformanceMetric metric;

    public void setMetric(PerformanceMetric metric) {
        this.metric = metric;
    }

    public Object time(ProceedingJoinPoint pjp) throws Throwable {
        long startTime = System.currentTimeMillis();
        Object result;
        // If proceed throws, the exception propagates and no time is recorded.
        result = pjp.proceed();
        long elapsed = (System.currentTimeMillis() - startTime);
        metric.addTime(elapsed);
        return result;
    }
}
