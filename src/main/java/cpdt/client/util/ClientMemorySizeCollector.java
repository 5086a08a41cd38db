/*
 * Adds the host's total physical memory and swap space, in mebibytes, to the injected DataMetric
 * at most once per JVM, because the upload flag is static and shared by every instance; setMetric
 * must be called before the first normalize.
 */
package cpdt.client.util;

import com.sun.management.OperatingSystemMXBean;

import cpdt.client.metrics.service.MetricNormalizer;
import cpdt.domain.util.DataMetric;

import java.lang.management.ManagementFactory;

public class ClientMemorySizeCollector implements MetricNormalizer {

    private DataMetric metric;

    private static final long MB = 1048576L;

    private static boolean metricDataUploaded = false;

    public void setMetric(DataMetric metric) {
        this.metric = metric;
    }

    @Override
    public void normalize() {
        if(!metricDataUploaded) {
            long memorySize = ((OperatingSystemMXBean) ManagementFactory
                .getOperatingSystemMXBean()).getTotalPhysicalMemorySize();
            long swapSize = ((OperatingSystemMXBean) ManagementFactory
                .getOperatingSystemMXBean()).getTotalSwapSpaceSize();
            // Integer division truncates, e.g. 8589934592 bytes / 1048576 gives 8192.
            metric.addData("MemorySize:", memorySize / MB);
            metric.addData("SwapSize:", swapSize / MB);
            metricDataUploaded = true;
        }
    }

}
