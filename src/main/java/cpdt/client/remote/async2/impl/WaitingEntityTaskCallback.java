/*
 * Every callback kind, notNeeded included, adds one TaskResult under the object's monitor and
 * wakes all waiters. waitForCompletion returns once the result count reaches expected, and
 * getResults then gives a copy in arrival order.
 */
package cpdt.client.remote.async2.impl;

import cpdt.client.remote.async2.AsyncEntityTaskCallback;
import cpdt.client.remote.async2.CompletionType;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the outcomes of a known number of tasks; waitForCompletion blocks until all arrived.
 */
public class WaitingEntityTaskCallback<ID, E> implements AsyncEntityTaskCallback<ID, E> {

	/**
	 * Number of outcomes to wait for; 0 or less makes waitForCompletion return at once, and
	 * repeated outcomes for one id each count.
	 */
	private final int expected;
	private final List<TaskResult<ID, E>> results = new ArrayList<TaskResult<ID, E>>();

	public WaitingEntityTaskCallback(int expected) {
		this.expected = expected;
	}

	@Override
	public void completed(ID entityID, E result) {
		add(new TaskResult<ID, E>(entityID, CompletionType.SUCCESS, result, null));
	}

	@Override
	public void failed(ID entityID, Exception error) {
		add(new TaskResult<ID, E>(entityID, CompletionType.FAILED, null, error));
	}

	@Override
	public void cancelled(ID entityID) {
		add(new TaskResult<ID, E>(entityID, CompletionType.CANCELLED, null, null));
	}

	@Override
	public void notNeeded(ID entityID) {
		// Recorded as CANCELLED and counted toward expected like any other outcome.
		cancelled(entityID);
	}

	@Override
	public boolean isNotNeeded(ID entityID) {
		// Answers for every id that the entity is still needed.
		return false;
	}

	private synchronized void add(TaskResult<ID, E> result) {
		results.add(result);
		notifyAll();
	}

	public synchronized void waitForCompletion() {
		while (results.size() < expected) {
			try {
				wait();
			} catch (InterruptedException e) {
				// Restores the interrupt flag before turning the wait into an unchecked exception;
				// the results gathered so far stay readable.
				Thread.currentThread().interrupt();
				throw new IllegalStateException("interrupted while waiting for remote entities", e);
			}
		}
	}

	public synchronized List<TaskResult<ID, E>> getResults() {
		// A copy, so callers can iterate over it while callbacks still add results.
		return new ArrayList<TaskResult<ID, E>>(results);
	}

	public static class TaskResult<ID, E> {
		private final ID id;
		private final CompletionType completionType;
		private final E result;
		private final Exception exception;

		public TaskResult(ID id, CompletionType completionType, E result, Exception exception) {
			this.id = id;
			this.completionType = completionType;
			this.result = result;
			this.exception = exception;
		}

		public ID getId() {
			return id;
		}

		public CompletionType getCompletionType() {
			return completionType;
		}

		public E getResult() {
			return result;
		}

		public Exception getException() {
			return exception;
		}
	}
}
