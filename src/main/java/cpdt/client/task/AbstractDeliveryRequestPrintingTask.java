package cpdt.client.task;

import cpdt.client.dr.service.DeliveryRequestService;
import cpdt.client.dr.service.DrHolder;
import cpdt.client.notification.ClientNotification;
import cpdt.client.notification.ClientNotificationListener;
import cpdt.client.notification.NotificationCategory;
import cpdt.client.notification.NotificationSenderService;
import cpdt.client.state.ClientState;
import cpdt.domain.common.DeliveryRequestId;
import cpdt.domain.dr.DeliveryRequest;
import cpdt.domain.dr.DeliveryRequestStatus;
import cpdt.rule.util.ApplicationMessages;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataRetrievalFailureException;

/**
 * Counts print outcomes for the delivery requests in targetDrIdList from server notifications,
 * then calls notifyAll on taskResult when finished so a thread waiting on it can go on.
 */
public abstract class AbstractDeliveryRequestPrintingTask extends SimpleThreadedTask<TaskResult> implements ClientNotificationListener {
    protected Logger logger = LoggerFactory.getLogger(getClass());
    protected DeliveryRequestService deliveryRequestService;
    protected NotificationSenderService notificationSenderService;
    protected List<DeliveryRequestId> targetDrIdList;
    protected volatile int submitted;
    protected TaskResult taskResult;

    protected AbstractDeliveryRequestPrintingTask(ClientState clientState) {
        super(clientState);
    }

    /**
     * Listens to notifications from server and waits for all created delivery requests to be printed.
     */
    //there has to be a better way to get and process notifications
    @Override
    public void handleNotification(ClientNotification notification) {
        // Notifications that arrive before taskResult is set, or before anything is submitted, are
        // ignored. submitted is volatile because the notification thread reads it.
        if (NotificationCategory.DRPRINT.equals(notification.getCategory()) && taskResult != null && submitted > 0) { //check if this is a drprint notification. not the best way to check.
            DeliveryRequestId drId = retrieveDeliveryRequestId(notification);
            //check if this delivery request was created by this task.
            if (targetDrIdList.contains(drId)) {
                // Locking on taskResult makes concurrent notifications update the counts and
                // progress one at a time, and it is the same monitor that notifyAll wakes.
                synchronized (taskResult) {
                    if (ApplicationMessages.M7059.getMessageId().equals(notification.getMessageId())) { //check if this is a print success notification. not the best way to check.                
                        DeliveryRequest dr;
                        try {
                            // A request the server has already processed no longer exists on the
                            // client, so the lookup fails and the copy is fetched from the server
                            // instead.
                            dr = deliveryRequestService.getLocalDeliveryRequest(drId);
                        } catch (DataRetrievalFailureException e) { //not found in client. could have already been processed by server, which means it had been deleted on the client.
                            //retrieve processed or printed copy from server.
                            dr = deliveryRequestService.getWhenProcessedOrPrinted(drId);
                        }
                        // PROCESSED counts in successCount2 and PRINTED in successCount. Any other
                        // status is counted in neither but still advances progress.
                        if (DeliveryRequestStatus.PROCESSED.equals(dr.getStatus())) {
                            taskResult.setSuccessCount2(taskResult.getSuccessCount2() + 1);
                        } else if (DeliveryRequestStatus.PRINTED.equals(dr.getStatus())) {
                            taskResult.setSuccessCount(taskResult.getSuccessCount() + 1);
                        }
                        logger.debug("handleNotification(): Succeeded printing delivery request {}", drId);
                    } else if (ApplicationMessages.M7058.getMessageId().equals(notification.getMessageId())) { //created notification
                        logger.debug("handleNotification(): Succeeded creating delivery request {}", drId);
                    } else { //failed notification
                        taskResult.setFailCount(taskResult.getFailCount() + 1);
                        logger.warn("handleNotification(): Failed printing delivery request {} - {}", drId, notification.getMessageIdentifier());
                    }
                    // Every notification for a target request adds one to progress, including
                    // creation notices and failures.
                    int currentProgress = getCurrentProgress() + 1;
                    setCurrentProgress(currentProgress);
                    //we're done if will reach maxprogress or we have requested to stop or if we have reached submitted count.
                    if (currentProgress >= getMaxProgress() 
                            //fail-safe: if the user has requested to stop or if for some reason a failed print DR does not meet the number submitted
                            //stop the processing
                            || isStopRequested()
                            || currentProgress >= submitted) {
                        // Done is set before waking waiters, so a woken thread already sees the
                        // task as done.
                        setDone(true);
                        taskResult.notifyAll();
                    }
                }
            }
        }
    }

    public void setDeliveryRequestService(
            DeliveryRequestService deliveryRequestService) {
        this.deliveryRequestService = deliveryRequestService;
    }

    public void setNotificationSenderService(
            NotificationSenderService notificationSenderService) {
        this.notificationSenderService = notificationSenderService;
    }

    /**
     * Accepts an id, a DeliveryRequest or a DrHolder as the target; any other type gives null.
     */
    private DeliveryRequestId retrieveDeliveryRequestId(ClientNotification e) {
        if (e.getTargetObject() instanceof DeliveryRequestId) {
            return (DeliveryRequestId) e.getTargetObject();
        } else if (e.getTargetObject() instanceof DeliveryRequest) {
            return ((DeliveryRequest) e.getTargetObject()).getId();
        } else if (e.getTargetObject() instanceof DrHolder) {
            return ((DrHolder) e.getTargetObject()).getId();
        } else {
            return null;
        }
    }
}
