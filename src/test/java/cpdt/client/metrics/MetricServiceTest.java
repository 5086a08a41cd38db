/*
 * Tests the metric publishing scheduled on the metricTimer executor. The "&" prefix returns the
 * Spring factory bean itself, and its getObject gives the executor whose task queue the tests
 * inspect and change.
 */
package cpdt.client.metrics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cpdt.client.TestProgram;
import cpdt.client.dr.service.DeliveryRequestService;
import cpdt.client.metrics.service.impl.MetricServiceExecutor;

import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.junit.jupiter.api.Test;
import org.springframework.scheduling.concurrent.ScheduledExecutorFactoryBean;

class MetricServiceTest {

    private final ScheduledThreadPoolExecutor timer = (ScheduledThreadPoolExecutor) TestProgram
            .bean("&metricTimer", ScheduledExecutorFactoryBean.class).getObject();

    @Test
    void theLoginSchedulesThePublishingAndShutdownPublishesOnceMore() throws Exception {
        // After login exactly one task is queued. The local draft makes the published SHP draft
        // count at least 1, and executeOnShutDown sends one more report, which the regexes check.
        assertEquals(1, timer.getQueue().size());
        TestProgram.bean(DeliveryRequestService.class).createLocalDeliveryRequest(TestProgram.seedCopy(false));

        TestProgram.bean(MetricServiceExecutor.class).executeOnShutDown();

        String sent = TestProgram.serverGet("/dop/metric");
        assertTrue(sent.contains("<string>MemorySize:</string>"), sent);
        assertTrue(sent.matches("(?s).*<string>DRcount\\.SHP\\.draft</string>\\s*<string>[1-9][0-9]*</string>.*"), sent);
        // the remote calls are timed
        assertTrue(sent.matches("(?s).*<cpdt.domain.util.PerformanceMetric>\\s*<count>[1-9][0-9]*</count>.*"), sent);
    }

    @Test
    void aRunThatCannotSendStaysScheduled() throws Exception {
        // Removes the queued task and runs it by hand while the server is down. Finding it queued
        // again shows that a run which cannot send stays scheduled.
        Runnable task = timer.getQueue().peek();
        timer.remove(task);
        TestProgram.stopServer();
        try {
            task.run();
        } finally {
            TestProgram.startServer();
        }
        assertTrue(timer.getQueue().contains(task));
    }
}
