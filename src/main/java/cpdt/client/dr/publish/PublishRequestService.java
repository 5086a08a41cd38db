package cpdt.client.dr.publish;

import cpdt.client.exception.ClientCommonException;
import cpdt.domain.common.DeliveryRequestId;
import cpdt.domain.common.JobId;

/**
 * A client side service for requesting a <code>DeliveryRequest</code> to be made
 * available to the Customer.  This will make the DR transition from 
 * <code>LOCAL</code> to <code>IN_TRANSIT</code>.
 * 
 */
public interface PublishRequestService
{
    /**
     * Queues the DR at the given priority. Returns whether the entry was actually added to the
     * queue.
     */
    boolean requestPublish(DeliveryRequestId drID, Priority priority);

    /**
     * Same as requesting with Normal priority.
     */
    boolean requestPublish(DeliveryRequestId drID);
    /**
     * Will request publish of all dr's not currently published for the specified job.
     * @param jobID 
     * @return as the count of requests queued.
     */
    int requestPublish(JobId jobID);

    /**
     * Will send the DeliveryRequest to the remote repository
     * with next save without waiting for any queue.
     */
    void sendWithoutQueue(DeliveryRequestId drID);

    boolean isAwaitingPublish(DeliveryRequestId drID);

    /**
     * Blocks while the DR is still awaiting publish. Afterwards it rethrows any recorded publish
     * error.
     */
    void waitUntilPublished(DeliveryRequestId drID) throws ClientCommonException;

    ClientCommonException getPublishError(DeliveryRequestId drID);

    /** Get count of Printed items queued for publishing */
    int getQueuedPrintedCount();
}
