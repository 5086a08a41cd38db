/*
 * Hands work to each registered Prefetchable when login succeeds or the category group changes,
 * but only once a workgroup is set and the client is connected. Each task goes through
 * clientState.addClientStateData, then runs on a new four-thread pool at minimum thread priority.
 * The calling thread blocks until all tasks end or 60 seconds pass. The setters must supply
 * prioritySource, clientState and the list before any event arrives.
 */
package cpdt.client.user.impl;

import cpdt.client.state.ClientStateThreadHelper;
import cpdt.client.util.ApplicationEventListener;
import cpdt.client.util.Prefetchable;
import cpdt.client.util.PrioritySource;
import cpdt.domain.common.CategoryGroupCode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * This component runs not just on login but when other initial conditions are satisfied, for example,
 * a category group is chosen.
 */
public class PrefetcherImpl implements ApplicationEventListener {

	private PrioritySource	prioritySource;
	private List<Prefetchable> prefetchList = new ArrayList<Prefetchable>();
	private ClientStateThreadHelper clientState;
	/**
	 * Volatile so a value set on one thread is seen by the thread that runs startPrefetch.
	 */
	private volatile boolean connected;

	private Logger logger = LoggerFactory.getLogger(PrefetcherImpl.class);
	
	@Override
	public void setConnected(boolean connected) {
		this.connected = connected;
	}

	private class PrefetchRunnable implements Runnable {
		
		private final Prefetchable prefetchable;
		private final Prefetchable.FetchedOnEvent onEvent;
		public PrefetchRunnable(Prefetchable prefetchable, Prefetchable.FetchedOnEvent onEvent) {
			super();
			this.prefetchable = prefetchable;
			this.onEvent = onEvent;
		}
		@Override
		public void run() {
			try {
				prioritySource.setPriority(1000);
				Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
				prefetchable.prefetch(onEvent);
			} catch (Exception e) { // catchall to keep thread alive
				logger.warn("fail during prefetch", e);
			}

		}
	}

	@Override
	public void onSuccesfulLogin() {
		startPrefetch(Prefetchable.FetchedOnEvent.ON_SUCCESSFUL_LOGIN);

	}

	@Override
	public void onCategoryGroupChanged(CategoryGroupCode categoryGroupCode) {
		startPrefetch(Prefetchable.FetchedOnEvent.ON_CATEGORY_GROUP_CHANGED);
	}

	private void startPrefetch(Prefetchable.FetchedOnEvent onEvent) {
		
		// With no workgroup chosen (such as a user with several mailed-by entries who hasn't
		// picked one), nothing is fetched.
		if (null == clientState.getWorkgroup())
			return;
		
		if (!connected)
			return;

		// A new pool is made for each event; shutdown accepts no new tasks but lets queued ones
		// finish, and a task still running after the timeout keeps running.
		ExecutorService exec = Executors.newFixedThreadPool(4);
		for(Prefetchable p : prefetchList) {
			Runnable runnable = clientState.addClientStateData(new PrefetchRunnable(p, onEvent));
			exec.execute(runnable);
		}
		exec.shutdown();
		try {
			// wait for the prefetch tasks, at most 60 seconds
			exec.awaitTermination(60, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			logger.warn("prefetch",e);
			// Restores the interrupt flag that the caught exception cleared.
			Thread.currentThread().interrupt();
		}
		logger.info("finished prefetching");
	}


	public void setPrioritySource(PrioritySource ps) {
		this.prioritySource = ps;
	}

	@Autowired
	public void setPrefetchList(Prefetchable[] list) {
		// Arrays.asList gives a fixed-size list backed by the injected array.
		this.prefetchList  = Arrays.asList(list);
	}

	public void setClientState(ClientStateThreadHelper clientState) {
		this.clientState = clientState;
	}
}
