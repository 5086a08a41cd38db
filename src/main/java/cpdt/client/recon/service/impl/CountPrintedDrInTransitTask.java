package cpdt.client.recon.service.impl;

import cpdt.client.dr.publish.PublishRequestService;
import cpdt.client.dr.service.DeliveryRequestPrintService;
import cpdt.client.exception.ClientCommonException;
import cpdt.client.state.ClientState;
import cpdt.client.task.SimpleThreadedTask;
import cpdt.client.task.TaskResult;
import cpdt.client.task.TaskStatus;

/**
 * Background task to count how many printed Delivery Requests are in transit in data services or poster.
 */
public class CountPrintedDrInTransitTask extends SimpleThreadedTask<TaskResult> {
	private final DeliveryRequestPrintService drPrintService;
	private final PublishRequestService publishRequestService;

	/**
	 * Ctor
	 * @param clientState
	 * @param drPrintService
	 * @param publishRequestService
	 */
	public CountPrintedDrInTransitTask(ClientState clientState,
			DeliveryRequestPrintService drPrintService,
			PublishRequestService publishRequestService) {
		super(clientState);
		this.drPrintService = drPrintService;
		this.publishRequestService = publishRequestService;
		// Lets the user cancel the wait.
		setStoppable(true);
	}

	@Override
	public TaskResult call() throws ClientCommonException {
		TaskResult taskResult = new TaskResult();
		// Snapshot of the in-transit count at start. Progress is the total minus what remains: a
		// total of 8 with 3 remaining shows 5.
		taskResult.setTotalCount(countPrintedDrInTransit());
		setMaxProgress(taskResult.getTotalCount());
		setCurrentProgress(0);
		int published = 0;
		boolean done = false;
		while (!done && !isStopRequested()) {
			int printedDrInTransit = countPrintedDrInTransit();
			published = taskResult.getTotalCount() - printedDrInTransit;
			// Finishes once nothing remains in transit; a starting total of 0 finishes on the
			// first pass.
			if (published < taskResult.getTotalCount()) {
				setCurrentProgress(published);
				try {
					Thread.sleep(1000L);
				} catch (InterruptedException e) {
					// Restores the interrupt flag rather than dropping it.
					Thread.currentThread().interrupt();
					done = true;
				}	
			} else {
				done = true;
			}
		}
		taskResult.setSuccessCount(published);
		// Reported as successful even when stopped early; the success count is whatever had been
		// published by then.
		taskResult.setStatus(TaskStatus.SUCCESSFUL.toString());
		return taskResult;
	}

	/**
	 * Get the number of printed Delivery Requests that are in transit.
	 * @return the number
	 */
	public int countPrintedDrInTransit() {
		// Check for any printed DRs still on the print queue
		return drPrintService.getPrintQueueSize()
				// Check for any printed DRs still being published
				+ publishRequestService.getQueuedPrintedCount();
	}
}
