/*
 * Queues delivery requests for publishing to the server and drains the queue in the background.
 * requestPublish stores a QueueEntry through the DAO with a rising sequence number, announces
 * IN_TRANSIT and wakes the publisher thread. That thread is started once by start; it pulls
 * batches up to the configured chunk size and hands each batch to a SendRunner on a two-thread
 * pool, limited by a two-permit semaphore. A SendRunner bulk-creates its batch remotely, falls
 * back to one request at a time if that throws, marks entries finished or failed, and wakes
 * waitUntilPublished callers through senderRanMonitor.
 */
package cpdt.client.dr.publish.impl;

import cpdt.client.config.service.ConfigService;
import cpdt.client.dr.dao.LocalDeliveryRequestDao;
import cpdt.client.dr.dao.RemoteDeliveryRequestDao;
import cpdt.client.dr.publish.Priority;
import cpdt.client.dr.publish.PublishRequestService;
import cpdt.client.dr.service.StorageState;
import cpdt.client.dr.service.StorageStateService;
import cpdt.client.exception.ClientCommonException;
import cpdt.client.exception.ClientCommonExceptionId;
import cpdt.client.notification.ClientNotification;
import cpdt.client.notification.ClientNotificationType;
import cpdt.client.notification.NotificationCategory;
import cpdt.client.notification.NotificationService;
import cpdt.client.product.service.CategoryGroupService;
import cpdt.client.remote.impl.ServerDisconnectedException;
import cpdt.client.remote.impl.ServerTimeoutException;
import cpdt.client.state.ClientState;
import cpdt.client.state.ClientStateData;
import cpdt.client.util.ApplicationEventListener;
import cpdt.domain.common.CategoryGroupCode;
import cpdt.domain.common.DeliveryRequestId;
import cpdt.domain.common.JobId;
import cpdt.domain.dr.DeliveryRequest;
import cpdt.domain.dr.DeliveryRequestStatus;
import cpdt.domain.shipping.ShippingConst;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.ThreadFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataRetrievalFailureException;
import org.springframework.transaction.annotation.Transactional;

public class PublishServiceImpl implements PublishRequestService, StorageStateService, ApplicationEventListener {
    private final Logger logger = LoggerFactory
                    .getLogger(PublishServiceImpl.class);
    /** How long to wait for items to be published before checking again */
    private static final int POLL_WAIT_TIME_FOR_PUBLISH = 2000;
    /** Time to wait for addition of new entry to Queue when it is empty */
    private static final int SAVER_EMPTY_QUEUE_SLEEP_TIME = 20000;

    private final LocalDeliveryRequestDao localDeliveryRequestDao;
    private final PublishDao publishDao;
    private final RemoteDeliveryRequestDao remoteDeliveryRequestDao;
    private final ConfigService configService;
    private final ClientState clientState;
    private final CategoryGroupService categoryGroupService;
    private final NotificationService notificationService;

    /** This used simply as a monitor */
    private final Object queueHasEntriesMonitor = new Object();
    /** Used as a monitor when a publish has completed (OK or Error) */
    private final Object senderRanMonitor = new Object();

    /**
     * -2 means the publisher has not started. start replaces it with the DAO's last used position,
     * or with -1 when there is none, so the first new entry gets 0.
     */
    private long lastQueueSequence = -2;
    /**
     * Volatile because the publisher thread and waiting callers read this flag while setConnected
     * writes it from another thread.
     */
    private volatile boolean online = true;

    public PublishServiceImpl(LocalDeliveryRequestDao localDeliveryRequestDao,
                    ConfigService configService,
                    RemoteDeliveryRequestDao remoteDeliveryRequestDao,
                    ClientState clientState, PublishDao publishDao,
                    CategoryGroupService categoryGroupService,
                    NotificationService notificationService) {
        this.localDeliveryRequestDao = localDeliveryRequestDao;
        this.remoteDeliveryRequestDao = remoteDeliveryRequestDao;
        this.configService = configService;
        this.clientState = clientState;
        this.publishDao = publishDao;
        this.categoryGroupService = categoryGroupService;
        this.notificationService = notificationService;
    }

    /**
     * Going online wakes the publisher at once instead of letting it finish its 20-second
     * empty-queue wait. Going offline needs no wake-up, because the publisher checks the flag on
     * each pass.
     */
    @Override
    public void setConnected(boolean connected) {
        this.online = connected;
        if (this.online) {
            synchronized (queueHasEntriesMonitor) {
                queueHasEntriesMonitor.notifyAll();
            }
        }
    }

    @Override
    public void onSuccesfulLogin() {

    }

    /**
     * Reuses start, which does its work only on the first call, so repeated changes start at most
     * one publisher thread.
     */
    @Override
    public void onCategoryGroupChanged(CategoryGroupCode categoryGroupCode) {
        start();
    }

    /**
     * Synchronized and guarded by the -2 sentinel, so the queue is recovered and the sequence
     * loaded exactly once before the publisher starts. The daemon flag lets the JVM exit while the
     * thread is still looping.
     */
    public synchronized void start() {
        if (lastQueueSequence == -2) {
            publishDao.recoverQueue();
            Long lastQueued = publishDao.getLastUsedQueuePosition();
            lastQueueSequence = (lastQueued == null) ? -1 : lastQueued.longValue();

            Thread saver = new Thread(new SaverRunnable(), "publisher");
            saver.setDaemon(true);
            saver.start();
        }
    }

    /**
     * start must run first so the sequence continues from the stored last position; without it the
     * first entry would get -1. IN_TRANSIT is announced and the publisher woken only when the DAO
     * reports that the entry was added.
     */
    public boolean requestPublish(DeliveryRequestId drID, Priority priority) {
        start();
        QueueEntry entry = new QueueEntry(drID, priority, getNextQueueSequence());
        boolean queued = publishDao.addToQueue(entry);
        if (queued) {
            notifyStorageStateChange(drID, StorageState.IN_TRANSIT);
            synchronized (queueHasEntriesMonitor) {
                queueHasEntriesMonitor.notifyAll();
            }
        }
        return queued;
    }

    /**
     * Bypasses the queue: a request is moved only when its state is LOCAL, by deleting the local
     * copy, creating it remotely and announcing REMOTE. Any other state returns silently, and an
     * UNRECONCILABLE or REJECTED request throws before anything is deleted.
     */
    @Transactional
    public void sendWithoutQueue(DeliveryRequestId drID) {
        if (getStorageState(drID) != StorageState.LOCAL) {
            return;
        }
        DeliveryRequest dr = localDeliveryRequestDao.get(drID);
        if (DeliveryRequestStatus.UNRECONCILABLE.equals(dr.getStatus())) {
            throw new IllegalStateException(
                            "Local unreconcilable should never be published");
        }
        if (DeliveryRequestStatus.REJECTED.equals(dr.getStatus())) {
            throw new IllegalStateException(
                            "Local rejected dr should not be published to server");
        }

        localDeliveryRequestDao.delete(drID);
        remoteDeliveryRequestDao.create(dr);
        notifyStorageStateChange(drID, StorageState.REMOTE);
    }

    /**
     * Counts only the requests the DAO accepted into the queue; ids it declines are not counted.
     */
    @Override
    public int requestPublish(JobId jobID) {
        int count = 0;
        for (DeliveryRequestId drID : publishDao.getLocalDRsNotInTransit(jobID)) {
            if (requestPublish(drID)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Listeners receive the new state as a one-element list, with the request id attached.
     */
    private void notifyStorageStateChange(DeliveryRequestId drID,
                    StorageState storageState) {
        notificationService.notifyListeners(new ClientNotification(NotificationCategory.STORAGE_STATE_CHANGE,
                        ClientNotificationType.STORAGE_STATE_CHANGED, Collections
                                        .singletonList(storageState), drID));
    }

    public boolean requestPublish(DeliveryRequestId drID) {
        return requestPublish(drID, Priority.Normal);
    }

    /**
     * Each pass waits until a sender signals senderRanMonitor or 2 seconds pass, and the 30th pass
     * throws SERVER_SAVE_TIMEOUT. In their fallback path senders signal once per request, so the
     * limit counts wake-ups and can be reached well before the roughly 60 seconds that 30 full
     * waits would take.
     */
    public void waitUntilPublished(DeliveryRequestId drID)
                    throws ClientCommonException {
        int count = 0;
        while (isAwaitingPublish(drID)) {
            // Going offline is reported at once rather than after the timeout.
            if (!online) {
                throw new ServerDisconnectedException();
            }
            synchronized (senderRanMonitor) {
                try {
                    senderRanMonitor.wait(POLL_WAIT_TIME_FOR_PUBLISH);
                }
                catch (InterruptedException e) {
                    // ignore this
                }
            }
            if (++count >= 30) {
                throw new ClientCommonException(
                                ClientCommonExceptionId.SERVER_SAVE_TIMEOUT);
            }

        }
        // Leaving the loop does not mean success: a failure the DAO recorded for the request is
        // thrown here.
        ClientCommonException ex = getPublishError(drID);
        if (ex != null) {
            throw ex;
        }
    }

    public boolean isAwaitingPublish(DeliveryRequestId drID) {
        return publishDao.isAwaitingPublish(drID);
    }

    public StorageState getStorageState(DeliveryRequestId drID) {
        return publishDao.getStorageState(drID);
    }

    public ClientCommonException getPublishError(DeliveryRequestId drID) {
        return publishDao.getPublishError(drID);
    }

    @Override
    public int getQueuedPrintedCount() {
        return publishDao.getQueuedPrintedCount();
    }

    /**
     * Synchronized so concurrent requestPublish callers never receive the same position.
     */
    private synchronized long getNextQueueSequence() {
        return ++lastQueueSequence;
    }

    /**
     * Body of the single publisher thread. Each pass reserves a sender permit, then either passes
     * the fetched queued entries to a SendRunner or waits when there is nothing to send.
     */
    public class SaverRunnable implements Runnable {
        private final ExecutorService sendExecutor;
        private final int maximumSaveChunkSize;
        private final Semaphore senderAvail;
        private final ClientStateData clientStateData;

        /**
         * Runs on the thread that calls start, so the client state data captured here belongs to
         * that thread. The chunk size is read from configuration once, for the whole life of the
         * thread.
         */
        public SaverRunnable() {
            clientStateData = clientState.getClientStateData();
            maximumSaveChunkSize = configService.getDrBulkCreateSize();
            // Pool threads are made daemon, like the publisher, so they never keep the JVM alive.
            sendExecutor = Executors.newFixedThreadPool(2,
                            new ThreadFactory() {
                                private final ThreadFactory defaultTF = Executors
                                                .defaultThreadFactory();

                                public Thread newThread(Runnable r) {
                                    Thread t = defaultTF.newThread(r);
                                    t.setDaemon(true);
                                    return t;
                                }
                            });
            // Two permits match the two pool threads, so at most two batches are sent at once, and
            // the publisher blocks in acquire while both are busy.
            senderAvail = new Semaphore(2);

        }

        public void run() {
            // Installs the captured client state data on the publisher thread before it makes any
            // DAO or remote call.
            clientState.setClientStateData(clientStateData);
            // loop forever... saving things in the queue.
            while (true) {
                boolean reservedUnusedSender = false;
                try {
                    // The permit is taken before fetching, so a batch is pulled from the queue
                    // only when a sender is free to take it.
                    senderAvail.acquire();
                    reservedUnusedSender = true;
                    List<QueueEntry> queueEntries;
                    // While offline nothing is fetched, and the loop falls into the empty-queue
                    // wait, which requestPublish or setConnected(true) can cut short.
                    if (online) {
                        queueEntries = publishDao.getQueued(maximumSaveChunkSize);
                    }
                    else {
                        queueEntries = Collections.emptyList();
                    }
                    if (queueEntries.isEmpty()) {
                        synchronized (queueHasEntriesMonitor) {
                            queueHasEntriesMonitor
                                            .wait(SAVER_EMPTY_QUEUE_SLEEP_TIME);
                        }
                    }
                    else {
                        // The SendRunner is constructed here on the publisher thread, and its
                        // constructor marks the entries as being sent, so the next getQueued call
                        // does not return them again.
                        sendExecutor.execute(new SendRunner(queueEntries, senderAvail));
                        // SendRunner now responsible for releasemnt of
                        // senderAvail semaphore.
                        reservedUnusedSender = false;
                    }
                }
                // REVIEW: log this as not sure what this is all about.
                catch (Exception e) {
                    // logged and paused briefly so the publisher loop keeps running
                    logger.error("publishing from queue", e);
                    // The pause stops a DAO call that keeps failing from spinning the loop.
                    try {
                        Thread.sleep(POLL_WAIT_TIME_FOR_PUBLISH);
                    }
                    catch (InterruptedException ie) {
                        // ignore this
                    }
                }
                finally {
                    // Releases the permit whenever it was not handed to a SendRunner, which covers
                    // the empty-queue wait and any exception thrown before execute.
                    if (reservedUnusedSender) {
                        senderAvail.release();
                    }
                }
            }
        }
    }

    /**
     * This is the SendRunner. This is passed a semaphore when constructed
     * and this semaphore is released after the work in run is completed.
     * 
     */
    private class SendRunner implements Runnable {
        private final List<DeliveryRequestId> drIDs;
        private final Semaphore senderAvail;
        private final ClientStateData clientStateData;

        /**
         * Copies the ids and captures the publisher thread's client state data, which run installs
         * on the pool thread. The entries are marked as started before the runner is queued.
         */
        public SendRunner(List<QueueEntry> queueEntries, Semaphore senderAvail) {
            this.clientStateData = clientState.getClientStateData();
            this.drIDs = new ArrayList<DeliveryRequestId>(queueEntries.size());
            for (QueueEntry entry : queueEntries) {
                drIDs.add(entry.getDrID());
            }
            this.senderAvail = senderAvail;
            publishDao.startedSendingFromQueue(drIDs);
        }

        /**
         * The whole batch is sent under the category group of its first request; an empty batch
         * makes no server call.
         */
        private void submitDeliveryRequestsToServer(
                        List<DeliveryRequest> deliveryRequestList) {
            if (!deliveryRequestList.isEmpty()) {
                clientState
                                .setCategoryGroupCode(categoryGroupService.getCategoryGroup(deliveryRequestList
                                                .get(0).getCategory()));
                remoteDeliveryRequestDao.bulkCreate(deliveryRequestList);
            }
        }

        /**
         * Unlike the batch path, a single send also sets the mailed-on-behalf-of customer from the
         * request's settlement details.
         */
        private void submitDeliveryRequestToServer(DeliveryRequest dr) {
            clientState.setCategoryGroupCode(categoryGroupService.getCategoryGroup(dr
                            .getCategory()));
            clientState.setMoboCustomer(dr.getSettlementDetails().getMailedOnBehalfOfCustomer());
            remoteDeliveryRequestDao.create(dr);
        }

        /**
         * Loads and prepares each request, then tries one bulk create. Ids that fail to load stay
         * in drIDs, while ids that fail preparation are recorded as failed with a delayed retry
         * and removed. The outer finally releases the permit on every path.
         */
        public void run() {
            clientState.setClientStateData(clientStateData);
            List<DeliveryRequest> drList = new ArrayList<DeliveryRequest>(drIDs.size());
            List<DeliveryRequestId> unloadedIDs = new ArrayList<DeliveryRequestId>();
            List<DeliveryRequestId> failedIDs = new ArrayList<DeliveryRequestId>();

            // collect items for saving.
            for (DeliveryRequestId drID : drIDs) {
                try {
                    DeliveryRequest dr = localDeliveryRequestDao.get(drID);

                    // when publishing a printed UNRECONCILABLE we change the
                    // status
                    // to
                    // ensure correct handling on the server. REVIEW: make a
                    // util method for this.
                    if (dr.getStatus().equals(
                                    DeliveryRequestStatus.UNRECONCILABLE)) {
                        // An UNRECONCILABLE request is sent as PROCESSED when its reference has a
                        // customer-supplied item id, and as PRINTED otherwise.
                        if (dr.getDeliverySpec().getReference().isCustomerSuppliedItemId()) {
                            dr.setStatus(DeliveryRequestStatus.PROCESSED);
                        }
                        else {
                            dr.setStatus(DeliveryRequestStatus.PRINTED);
                        }
                    }
                    // TODO: move following code to populate item id into a
                    // method in DeliveryRequest

                    if (dr.getDeliverySpec().getProductId() != null
                                    && !dr.getDeliverySpec().getProductId().equals(ShippingConst.INT_SP_AIR)
                                    && !dr.getDeliverySpec().getProductId().equals(ShippingConst.INT_SP_SURF)
                                    && !dr.getDeliverySpec().getProductId().equals(ShippingConst.USA_SP_AIR)
                                    && !dr.getDeliverySpec().getProductId().equals(ShippingConst.USA_SP_AIR_LVM)) {

                        // Applies when the product id is set and is not one of the four listed
                        // constants. A missing item id is then taken from the barcode: a
                        // 28-character barcode yields its characters 7 to 22, 16 in all, and any
                        // other barcode, including null, is copied as it is.
                        if (dr.getDeliverySpec().getReference().getItemId() == null) {
                            String barcode = dr.getDeliverySpec().getReference().getBarcode();
                            if (barcode != null && barcode.length() == 28) {
                                dr.getDeliverySpec().getReference().setItemId(barcode.substring(7, 23));
                            }
                            else {
                                dr.getDeliverySpec().getReference().setItemId(barcode);
                            }
                        }
                    }
                    drList.add(dr);
                }
                catch (DataRetrievalFailureException e) {
                    // Ignored; the entry is skipped.
                    unloadedIDs.add(drID);
                }
                catch (RuntimeException e) {
                    // Any other preparation error is logged and recorded as a failure with a
                    // delayed retry, and the request is left out of the batch.
                    logger.error("preparing dr " + drID, e);
                    publishDao.failedSendingFromQueue(drID, e, true);
                    failedIDs.add(drID);
                }
            }
            // Removing the failed ids keeps finishedSendingFromQueue from marking them sent. The
            // unloaded ids remain and are marked finished along with the batch.
            drIDs.removeAll(failedIDs);

            try {
                submitDeliveryRequestsToServer(drList);

                // On success every remaining id is marked finished. REMOTE is announced only for
                // requests that were loaded, and any waitUntilPublished callers are woken.
                publishDao.finishedSendingFromQueue(drIDs);
                for (DeliveryRequest dr : drList) {
                    notifyStorageStateChange(dr.getId(), StorageState.REMOTE);
                }
                synchronized (senderRanMonitor) {
                    senderRanMonitor.notifyAll();
                }
            }
            catch (Exception ex) {
                // might be caused by a largely invalid item in list
                // so need to save each item separately.
                if (!unloadedIDs.isEmpty()) {
                    // The unloaded ids are marked finished on their own here, because the
                    // per-request loop covers only loaded requests.
                    publishDao.finishedSendingFromQueue(unloadedIDs);
                }
                // Each request is sent alone and is marked finished or failed independently of the
                // others.
                for (DeliveryRequest dr : drList) {
                    try {
                        try {
                            submitDeliveryRequestToServer(dr);
                            publishDao.finishedSendingFromQueue(Collections
                                            .singletonList(dr.getId()));
                            notifyStorageStateChange(dr.getId(),
                                            StorageState.REMOTE);
                        }
                        catch (Exception ex2) {
                            logger.error("publishing dr " + dr.getId(), ex2);
                            boolean delayRetry = true;
                            // Any error other than these two server exceptions is recorded with a
                            // delayed retry.
                            if (ex2 instanceof ServerDisconnectedException
                                            || ex2 instanceof ServerTimeoutException) {
                                // connection problems are retried without delay
                                delayRetry = false;
                            }
                            publishDao.failedSendingFromQueue(dr.getId(), ex2,
                                            delayRetry);
                        }
                    }
                    finally {
                        // Waiters are woken after every request in this loop, whether it succeeded
                        // or failed.
                        synchronized (senderRanMonitor) {
                            senderRanMonitor.notifyAll();
                        }
                    }
                }
            }
            finally {
                // release the semaphore as we are finished.
                senderAvail.release();
            }
        }
    }
}
