package cpdt.client.dr.service.impl;

import cpdt.client.dr.service.DrIdSource;
import cpdt.domain.common.DeliveryRequestId;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Hands DR ids from producers to consumers; the POISON id marks the end of the stream and is never
 * returned to a caller.
 */
public class QueueDrIdSource implements DrIdSource {
	private final BlockingQueue<DeliveryRequestId> queue;
	private boolean terminated = false;
	private static final DeliveryRequestId POISON = new DeliveryRequestId("-1");
	private int doneCount = 0;

	public QueueDrIdSource() {
		this.queue = new LinkedBlockingQueue<DeliveryRequestId>();
	}

	public void add(final DeliveryRequestId drId) {
		// POISON passed to add is counted but not queued, so only complete and terminate can end
		// the stream.
		if (!POISON.equals(drId)) {
			queue.add(drId);
		} else {
			// Do not add the poison pill
			++doneCount;
		}
	}

	@Override
	public DeliveryRequestId getNextId() {
		try {
			if (terminated) {
				return null;
			}

			final DeliveryRequestId drId = queue.take();

			// Checked again because terminate may run while this thread is blocked in take; the
			// POISON it adds is what wakes this thread.
			if (terminated) {
				return null;
			}

			if (POISON.equals(drId)) {
				// terminate queues another POISON, so every other consumer blocked in take is also
				// released and returns null.
				terminate();
				return null;
			} else {
				++doneCount;
				return drId;
			}
		} catch (final InterruptedException e) {
			return null;
		} finally {
			// Wake up whatever is waiting
			synchronized (this) {
				this.notifyAll();
			}
		}
	}

	public void complete() {
		queue.add(POISON);
	}

	@Override
	public synchronized void terminate() {
		terminated = true;
		queue.add(POISON);
		this.notifyAll();
	}

	public int getDoneCount() {
		return doneCount;
	}

	/**
	 * @return true if the source has been terminated, or the POISON pill has been encountered at the head of the queue
	 */
	public boolean isDone() {
		return terminated || POISON.equals(queue.peek());
	}

	/**
	 * Wait by suspending the current thread until the next activity on this object, or at most ten seconds. An activity
	 * could be the retrieval of an element or a termination of the queue object.
	 */
	public synchronized void waitForActivity() {
		if (isDone()) {
			return;
		}
		try {
			// The wait is capped at ten seconds, so a notification missed before this call only
			// delays the caller.
			wait(10000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

}
