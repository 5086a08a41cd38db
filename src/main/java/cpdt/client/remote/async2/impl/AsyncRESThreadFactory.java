package cpdt.client.remote.async2.impl;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names the pool threads "asyncRemoteEntityPool-N"; AsyncEntityFetcherServiceImpl relies on the
 * prefix. Daemon threads, since the pool is never shut down.
 */
class AsyncRESThreadFactory implements ThreadFactory {

	private final AtomicInteger count = new AtomicInteger();

	@Override
	public Thread newThread(Runnable r) {
		Thread t = new Thread(r, "asyncRemoteEntityPool-" + count.incrementAndGet());
		t.setDaemon(true);
		return t;
	}
}
