package cpdt.client.metrics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cpdt.client.TestProgram;
import cpdt.client.metrics.service.impl.MetricServiceExecutor;

import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.junit.jupiter.api.Test;
import org.springframework.scheduling.concurrent.ScheduledExecutorFactoryBean;

class MetricServiceTest {

    @Test
    void theLoginSchedulesThePublishingAndShutdownPublishesOnceMore() throws Exception {
        ScheduledThreadPoolExecutor timer = (ScheduledThreadPoolExecutor) TestProgram
                .bean("&metricTimer", ScheduledExecutorFactoryBean.class).getObject();
        assertEquals(1, timer.getQueue().size());

        TestProgram.bean(MetricServiceExecutor.class).executeOnShutDown();

        String sent = TestProgram.serverGet("/dop/metric");
        assertTrue(sent.contains("<string>MemorySize:</string>"), sent);
        // the remote calls are timed
        assertTrue(sent.matches("(?s).*<cpdt.domain.util.PerformanceMetric>\\s*<count>[1-9][0-9]*</count>.*"), sent);
    }
}
