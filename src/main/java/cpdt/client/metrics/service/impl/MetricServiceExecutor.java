/*
 * Starts periodic metric publishing once login succeeds, and runs one last publish at shutdown. On
 * login it gives the metric service the current client state, then schedules the task's runnable
 * on the executor built by the factory bean, using the task's delay and period in milliseconds. At
 * shutdown it runs the same runnable directly, but only if a login happened, since before that the
 * service has no client state.
 */
package cpdt.client.metrics.service.impl;

import cpdt.client.metrics.service.MetricService;
import cpdt.client.state.ClientState;
import cpdt.client.util.ApplicationEventListener;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.concurrent.ScheduledExecutorFactoryBean;
import org.springframework.scheduling.concurrent.ScheduledExecutorTask;

public class MetricServiceExecutor implements ApplicationEventListener {

    private ScheduledExecutorTask metricTimerTask;
    private ScheduledExecutorFactoryBean metricTimerFactoryBean;
    private MetricService metricService;
    private ClientState clientState;
    /**
     * Guards executeOnShutDown; it is set on login and never reset.
     */
    private boolean isLoggedIn = false;

    @Autowired(required = false)
    public void setMetricTimerTask(ScheduledExecutorTask metricTimerTask) {
        this.metricTimerTask = metricTimerTask;
    }

    @Autowired(required = false)
    public void setMetricTimerFactoryBean(ScheduledExecutorFactoryBean metricTimerFactoryBean) {
        this.metricTimerFactoryBean = metricTimerFactoryBean;
    }

    @Autowired(required = false)
    public void setMetricService(MetricService metricService) {
        this.metricService = metricService;
    }

    @Autowired(required = false)
    public void setClientState(ClientState clientState) {
        this.clientState = clientState;
    }

    @Override
    public void onSuccesfulLogin() {
        isLoggedIn = true;
        metricService.setClientStateData(clientState.getClientStateData());
        ScheduledExecutorService metricTimerService = metricTimerFactoryBean.getObject();
        Runnable runnable = metricTimerTask.getRunnable();
        // With a fixed delay, the wait counts from the end of one run, so runs on this executor
        // never overlap.
        metricTimerService.scheduleWithFixedDelay(runnable, metricTimerTask.getDelay(),
                metricTimerTask.getPeriod(), TimeUnit.MILLISECONDS);
    }

    public void executeOnShutDown() {
        if (!isLoggedIn) {
            return;
        }
        // State is passed again so the final publish uses the registration id current at shutdown.
        metricService.setClientStateData(clientState.getClientStateData());
        Runnable runnable = metricTimerTask.getRunnable();
        runnable.run();
    }
}
