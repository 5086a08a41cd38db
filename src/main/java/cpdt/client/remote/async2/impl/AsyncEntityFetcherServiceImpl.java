/*
 * Turns blocking get and getAll calls into GetRemoteEntityTask instances queued on an
 * AsyncRemoteEntityService, then waits for their outcomes in a WaitingEntityTaskCallback, while
 * getWithCallback queues without waiting. Every queued task gets a priority that an optional
 * PrioritySource may override. A cancelled or failed outcome is turned into an unchecked exception
 * for the blocking caller. Blocking calls refuse to run on threads whose name marks them as
 * fetcher pool threads.
 */
package cpdt.client.remote.async2.impl;

import cpdt.client.remote.async2.AsyncEntityTaskCallback;
import cpdt.client.remote.async2.AsyncRemoteEntityService;
import cpdt.client.remote.async2.EntityFetcherService;
import cpdt.client.util.EntityAccessor;
import cpdt.client.util.PrioritySource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AsyncEntityFetcherServiceImpl<ID, ENTITY> implements EntityFetcherService<ID, ENTITY> {
	
	private final AsyncRemoteEntityService remoteEntityService;
	/**
	 * Optional and set after construction; while null, each caller's priority passes through
	 * unchanged.
	 */
	private PrioritySource prioritySource;
	
	public AsyncEntityFetcherServiceImpl(AsyncRemoteEntityService remoteEntityService) {
		this.remoteEntityService = remoteEntityService;
	}

	/**
	 * A non-null priority from the source replaces the caller's; e.g. caller 5 with source 1
	 * yields 1, while a null answer keeps 5.
	 */
	private int getPriority(int providedPriorirty) {
		int priority = providedPriorirty;
		if (null != prioritySource) {
			Integer proposedPriority = prioritySource.getPriority();
			if (null != proposedPriority) {
				priority = proposedPriority.intValue();
			}
		}
		return priority;
	}

	@Override
	public ENTITY get(ID id, EntityAccessor<ID, ENTITY> accessor, int priority) {
		ensureNotOnFetcherThread(); // on fetcher thread should use getWithCallback()
		GetRemoteEntityTask<ID, ENTITY> task = new GetRemoteEntityTask<ID, ENTITY>(id, accessor);
		// Created for a single outcome; the result list is read only after waitForCompletion
		// returns.
		WaitingEntityTaskCallback<ID, ENTITY> waitingCallback = new WaitingEntityTaskCallback<ID, ENTITY>(1);
		remoteEntityService.doLater(task, getPriority(priority), waitingCallback);
		waitingCallback.waitForCompletion();
		WaitingEntityTaskCallback.TaskResult<ID, ENTITY> result = waitingCallback.getResults().get(0);
		switch (result.getCompletionType()) {
		case CANCELLED:
			throw new IllegalStateException();
		case FAILED:
			throw getRuntimeException(result.getException());
		case SUCCESS:
			return result.getResult();
		default:
			throw new IllegalStateException();
		}
	}


	/**
	 * Rejects blocking fetches on pool threads, so a running task cannot wait on tasks that need
	 * the same few threads; such code uses getWithCallback.
	 */
	private void ensureNotOnFetcherThread() {
		if (Thread.currentThread().getName().startsWith("asyncRemoteEntityPool-")) {
			throw new IllegalStateException(); // on fetcher thread should use getWithCallback()
		}
		
	}

	@Override
	public List<ENTITY> getAll(Collection<ID> ids,  EntityAccessor<ID, ENTITY> accessor, int priority) {
		ensureNotOnFetcherThread(); // on fetcher thread should use getWithCallback()
		// All tasks share one callback and are queued before any waiting, so they can run
		// concurrently.
		WaitingEntityTaskCallback<ID, ENTITY> waitingCallback = new WaitingEntityTaskCallback<ID, ENTITY>(ids.size());
		for (ID id : ids) {
			GetRemoteEntityTask<ID, ENTITY> task = new GetRemoteEntityTask<ID, ENTITY>(id, accessor);
			remoteEntityService.doLater(task, getPriority(priority), waitingCallback);
		}
		waitingCallback.waitForCompletion();
		// Results are keyed by ID so the last loop can restore the caller's order; the first
		// cancelled or failed outcome aborts the whole call.
		Map<ID, ENTITY> resultMapByID = new HashMap<ID, ENTITY>();
		for (WaitingEntityTaskCallback.TaskResult<ID, ENTITY> result : waitingCallback.getResults()) {
			switch (result.getCompletionType()) {
			case CANCELLED:
				throw new IllegalStateException();
			case FAILED:
				throw getRuntimeException(result.getException());
			case SUCCESS:
				resultMapByID.put(result.getId(), result.getResult());
				break;
			default:
				throw new IllegalStateException();
			}

		}

		/* return entities in same order they were asked for */
		List<ENTITY> entities = new ArrayList<ENTITY>(ids.size());
		// With duplicate IDs, e.g. [7, 7], both tasks run and both slots get the entity stored
		// last for 7.
		for (ID id : ids) {
			entities.add(resultMapByID.get(id));
		}
		return entities;
	}

	/**
	 * No thread check and no waiting, so this is usable from pool threads; outcomes go straight to
	 * the caller's callback.
	 */
	@Override
	public void getWithCallback(ID id, EntityAccessor<ID, ENTITY> accessor, int priority,
			AsyncEntityTaskCallback<ID, ENTITY> callback) {
		GetRemoteEntityTask<ID, ENTITY> task = new GetRemoteEntityTask<ID, ENTITY>(id, accessor);
		remoteEntityService.doLater(task, getPriority(priority), callback);
	}
	
	/**
	 * Unchecked exceptions are rethrown as they are; checked ones are wrapped so get and getAll
	 * need no throws clause.
	 */
	private RuntimeException getRuntimeException(Throwable e) {
		if (e instanceof RuntimeException) {
			return (RuntimeException) e;
		}
		return new RuntimeException(e);
	}

	public void setPrioritySource(PrioritySource prioritySource) {
		this.prioritySource = prioritySource;
	}
}
