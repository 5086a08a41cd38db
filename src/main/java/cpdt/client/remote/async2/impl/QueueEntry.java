package cpdt.client.remote.async2.impl;

import cpdt.client.remote.async2.AsyncEntityTaskCallback;
import cpdt.client.remote.async2.RemoteEntityTask;
import cpdt.client.state.ClientState;
import cpdt.client.state.ClientStateData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An entry in the queue, wrapping a task to be run, with a priority and an
 * optional Callback.
 *
 * MT-Safety: not mt-safe (only one thread must run this instance)
 */
class QueueEntry<K, E, R> implements Runnable {
	private final RemoteEntityTask<K, E, R> task;
	private final EntityKey<K, E> key; /* for coalescing */
	private final RESTaskQueue queue;
	private final ClientState clientState;
	private ClientStateData clientStateData;
	private int priority;
	/**
	 * At most one of callback and callbacks is non-null: a single callback stays in the field, and
	 * a second one moves both into the list.
	 */
	private AsyncEntityTaskCallback<K, R> callback; // carefull
	private List<AsyncEntityTaskCallback<K, R>> callbacks; // carefull
	private Object callbackSync = new Object();
	private boolean done;

	public QueueEntry(RemoteEntityTask<K, E, R> task, int priority, AsyncEntityTaskCallback<K, R> callback,
			RESTaskQueue queue, ClientState clientState) {
		this.task = task;
		this.priority = priority;
		this.callback = callback;
		this.queue = queue;
		this.key = new EntityKey<K, E>(task.getEntityClass(), task.getEntityID());
		this.clientState = clientState;
		// Read on the scheduling thread so run() can restore it on the pool thread.
		this.clientStateData = clientState.getClientStateData();
	}

	public EntityKey<K, E> getKey() {
		return key;
	}

	public int getPriority() {
		return priority;
	}

	/**
	 * Priority is fixed once the entry has run or been cancelled.
	 */
	public void setPriority(int priority) {
		if (done) {
			throw new IllegalStateException("task finished");
		}
		this.priority = priority;
	}

	public RemoteEntityTask<K, E, R> getTask() {
		return task;
	}

	/**
	 * Returns whether this has already been run (ie cancelled or finished
	 * running)
	 * 
	 * @return
	 */
	public boolean isDone() {
		return done;
	}

	/**
	 * Adds the callbacks of sourceEntry to this entry.
	 * 
	 * @param sourceEntry
	 */
	public void addCallbacks(QueueEntry<K, E, R> sourceEntry) {
		synchronized (callbackSync) {
			if (sourceEntry.callback != null) {
				if (callback != null) {
					// Both entries hold one callback each, so they are promoted into a new list,
					// keeping this entry's callback first.
					callbacks = new ArrayList<AsyncEntityTaskCallback<K, R>>();
					callbacks.add(callback);
					callback = null;
					callbacks.add(sourceEntry.callback);
				} else if (callbacks != null) {
					callbacks.add(sourceEntry.callback);
				} else {
					callback = sourceEntry.callback;
				}
			} else if (sourceEntry.callbacks != null) {
				if (callback != null) {
					callbacks = new ArrayList<AsyncEntityTaskCallback<K, R>>();
					callbacks.add(callback);
					callback = null;
					callbacks.addAll(sourceEntry.callbacks);
				} else if (callbacks != null) {
					callbacks.addAll(sourceEntry.callbacks);
				} else {
					callbacks = new ArrayList<AsyncEntityTaskCallback<K, R>>(sourceEntry.callbacks);
				}
			}
		}
	}

	/**
	 * Is the task run needed ;
	 * 
	 * @return true if at least one callback still needs the result
	 */
	private boolean isTaskRunNeeded() {
		synchronized (callbackSync) {
			if (callback != null) {
				return !callback.isNotNeeded(key.getEntityID());
			}
			if (callbacks != null) {
				Iterator<AsyncEntityTaskCallback<K, R>> iterator = callbacks.iterator();
				while (iterator.hasNext()) {
					AsyncEntityTaskCallback<K, R> entry = iterator.next();
					if (!entry.isNotNeeded(key.getEntityID())) {
						return true;
					}
				}
				return false;
			}
			// With no callbacks attached the task still runs, even though nobody receives the
			// result.
			return true; // no callbacks
		}
	}

	public void cancel() {
		if (done) {
			return;
		}
		done = true;
		clientStateData = null; // allow to be Garbage collected
		notifyCancelled();
	}

	private void notifyCancelled() {
		synchronized (callbackSync) {
			if (callback != null) {
				callback.cancelled(task.getEntityID());
			} else if (callbacks != null) {
				for (AsyncEntityTaskCallback<K, R> entry : callbacks) {
					entry.cancelled(task.getEntityID());
				}
			}
		}
	}

	private void notifySuccess(R result) {
		synchronized (callbackSync) {
			if (callback != null) {
				callback.completed(task.getEntityID(), result);
			} else if (callbacks != null) {
				for (AsyncEntityTaskCallback<K, R> entry : callbacks) {
					entry.completed(task.getEntityID(), result);
				}
			}
		}

	}

	private void notifyFailed(Exception ex) {
		synchronized (callbackSync) {
			if (callback != null) {
				callback.failed(task.getEntityID(), ex);
			} else if (callbacks != null) {
				for (AsyncEntityTaskCallback<K, R> entry : callbacks) {
					entry.failed(task.getEntityID(), ex);
				}
			}
		}
	}

	/**
	 * Run the task and notify through the callback
	 */
	@Override
	public void run() {
		if (done) {
			return; // runs only once, been cancelled
		}
		// Marked before executing, so a later run() or cancel() on this entry does nothing.
		done = true;
		Exception error = null;
		R result = null;
		boolean runRequired = true;
		try {
			clientState.setClientStateData(clientStateData);
			queue.startedRunning(this);
			runRequired = isTaskRunNeeded();
			if (runRequired) {
				result = task.exec();
			}
		} catch (Exception ex) {
			{
				error = ex;
			}
		} finally {
			clientStateData = null; // allow to be Garbage collected
			// In finally, so the queue's running bookkeeping is released even when exec() throws.
			queue.finishedRunning(this);
		}

		// Callbacks are notified only after the queue has released this entry. A skipped run is
		// reported as cancelled, not as success with a null result.
		if (error == null) {
			if (runRequired) {
				notifySuccess(result);
			} else {
				notifyCancelled();
			}
		} else {
			notifyFailed(error);
		}

	}

}
