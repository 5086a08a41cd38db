/*
 * Runs remote entity tasks on a fixed two-thread pool whose work queue is an RESTaskQueue. doLater
 * wraps each task with its priority, callback, the queue and the client state in a QueueEntry and
 * hands it to the executor. A worker then runs the entry, which tells the queue when it starts and
 * finishes.
 */
package cpdt.client.remote.async2.impl;

import cpdt.client.remote.async2.AsyncEntityTaskCallback;
import cpdt.client.remote.async2.AsyncRemoteEntityService;
import cpdt.client.remote.async2.RemoteEntityTask;
import cpdt.client.state.ClientState;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AsyncRemoteEntityServiceImpl implements AsyncRemoteEntityService {
	private final Logger logger = LoggerFactory.getLogger(AsyncRemoteEntityServiceImpl.class);

	private static final int THREAD_COUNT = 2;
	
	private final ExecutorService executorService;
	private final RESTaskQueue queue;
	private final ClientState clientState;
	
	public AsyncRemoteEntityServiceImpl(ClientState clientState) {
		this.clientState = clientState;
		queue = new RESTaskQueue();
		// Core and maximum size are both THREAD_COUNT, so the pool never grows past two threads
		// and further entries wait in the queue.
		executorService = new ThreadPoolExecutor(THREAD_COUNT, THREAD_COUNT, 0, TimeUnit.MILLISECONDS, queue, new AsyncRESThreadFactory());
	}

	/**
	 * Returns right after queuing; the QueueEntry captures the caller's client state data now so
	 * the worker can restore it before running the task.
	 */
	@Override
	public <K, E, R> void doLater(RemoteEntityTask<K, E, R> task, int priority, AsyncEntityTaskCallback<K, R> callback) {
		logger.debug("scheduling task = {} pri = {}", task, priority);
		/* the ThreadPoolExecutor will queue this and call its run() method on one of the threads in the thread pool
		 */
		executorService.execute(new QueueEntry<K, E, R>(task, priority, callback, queue, clientState));
	}
	
}
