package cpdt.client.dr.service.impl;

import cpdt.client.dr.service.DrIdSource;
import cpdt.domain.common.DeliveryRequestId;

import java.util.Collection;
import java.util.Collections;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * A simple implementation of DrIdSource that contains a pre-defined set of DR ids and contains no POISON pill.
 * 
 */
public class SimpleDrIdSource implements DrIdSource {

	private final Queue<DeliveryRequestId> queue;
	private int doneCount = 0;

	public SimpleDrIdSource(final DeliveryRequestId drId) {
		this(Collections.singleton(drId));
	}

	public SimpleDrIdSource(final Collection<DeliveryRequestId> drIds) {
		// capacity matches the number of ids; the queue needs a capacity of at least one
		queue = new ArrayBlockingQueue<DeliveryRequestId>(Math.max(1, drIds.size()), true);
		queue.addAll(drIds);
	}

	@Override
	public synchronized DeliveryRequestId getNextId() {
		// poll never blocks; null means the preset ids are used up and ends the consumer.
		DeliveryRequestId dr = queue.poll();

		if (null != dr) {
			++doneCount;
		}

		return dr;
	}

	public int getDoneCount() {
		return doneCount;
	}

	@Override
	public void terminate() {
		// Remaining ids are discarded so getNextId returns null; the done count is kept.
		queue.clear();
	}

}
