package cpdt.client.dr.publish.impl;

import cpdt.client.dr.service.StorageState;
import cpdt.client.exception.ClientCommonException;
import cpdt.domain.common.DeliveryRequestId;
import cpdt.domain.common.JobId;

import java.util.List;
import java.util.Set;

/**
 * Persistent store behind the publish queue. It tracks the queue and send state for each DR.
 */
public interface PublishDao
{
    boolean isAwaitingPublish(DeliveryRequestId drID);

    /**
     * Called once by the service, before the last queue position is read.
     */
    void recoverQueue();

    /**
     * Null when no position has been used; the service then starts numbering at 0.
     */
    Long getLastUsedQueuePosition();

    /**
     * False when the entry was not added; the caller then sends no IN_TRANSIT notification.
     */
    boolean addToQueue(QueueEntry qe);

    void removeFromQueue(DeliveryRequestId drID);

    /**
     * Get a list of the queue entries that are currently in the queue
     * but are not currently being published, up to the given maximum.
     */
    List<QueueEntry> getQueued(int max);

    void startedSendingFromQueue(List<DeliveryRequestId> drIDs);

    /**
     * Mark the specified entries as successfully sent from the queue.
     * @param drIDs
     */
    void finishedSendingFromQueue(List<DeliveryRequestId> drIDs);

    /**
     * delayRetry is false for disconnects and timeouts, so those entries may be retried without
     * waiting.
     */
    void failedSendingFromQueue(DeliveryRequestId drID, Exception ex, boolean delayRetry);

    ClientCommonException getPublishError(DeliveryRequestId drID);

    int getPublishFailureCount(DeliveryRequestId drID);

    StorageState getStorageState(DeliveryRequestId drID);

    int getQueuedPrintedCount();

    /**
     * Get local DR's not in transit for the specified job
     */
    Set<DeliveryRequestId> getLocalDRsNotInTransit(JobId jobID);
}
