/*
 * Checks that the task counting printed delivery requests still in transit waits while they are
 * queued and then reports them all as done. A latch holds the print queue and an empty DR source
 * is added so it must wait behind the held one. The count is read before the task starts. While
 * the queue is held the task stays unfinished with that count as its maximum progress; after
 * release it completes with total and success both equal to the count.
 */
package cpdt.client.recon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cpdt.client.TestProgram;
import cpdt.client.dr.publish.PublishRequestService;
import cpdt.client.dr.service.DeliveryRequestPrintService;
import cpdt.client.dr.service.impl.SimpleDrIdSource;
import cpdt.client.recon.service.impl.CountPrintedDrInTransitTask;
import cpdt.client.state.ClientState;
import cpdt.client.task.TaskResult;
import cpdt.domain.common.DeliveryRequestId;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;

import org.junit.jupiter.api.Test;

class CountPrintedDrInTransitTaskTest {

    @Test
    void countsDownTheDrsStillInTransitToZero() throws Exception {
        DeliveryRequestPrintService printService = TestProgram.bean(DeliveryRequestPrintService.class);
        PublishRequestService publishService = TestProgram.bean(PublishRequestService.class);
        CountDownLatch release = new CountDownLatch(1);
        // The first source holds the print queue, so the second one waits in it.
        TestProgram.holdPrintQueue(release);
        printService.addToPrintQueue(new SimpleDrIdSource(Collections.<DeliveryRequestId>emptyList()));

        CountPrintedDrInTransitTask task = new CountPrintedDrInTransitTask(
                TestProgram.bean(ClientState.class), printService, publishService);
        int inTransit = task.countPrintedDrInTransit();
        // At least the source just queued counts as in transit, so the count cannot be zero here.
        assertTrue(inTransit >= 1);
        task.start();
        // The 1.5-second pause gives the task time to finish if it did not wait for the held
        // queue.
        Thread.sleep(1500);
        assertFalse(task.isDone());
        assertEquals(inTransit, task.getMaxProgress());
        release.countDown();
        // Polls up to 100 times at 100 ms, about ten seconds, for the task to end after the
        // release.
        for (int i = 0; i < 100 && !task.isDone(); i++) {
            Thread.sleep(100);
        }
        assertTrue(task.isDone());
        TaskResult result = task.getTaskResult();
        assertEquals(inTransit, result.getTotalCount());
        assertEquals(inTransit, result.getSuccessCount());
    }
}
