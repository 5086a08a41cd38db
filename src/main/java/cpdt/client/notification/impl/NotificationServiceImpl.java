/*
 * Delivers notifications asynchronously. notifyListeners wraps the item in a ListenerRunnable and
 * passes it through clientState.addClientStateData. It then hands the result to a single-thread
 * executor, which calls each registered listener in turn. With only one worker thread, tasks run
 * one at a time in the order they were submitted. Listeners sit in a CopyOnWriteArrayList, so
 * adding or removing one during delivery leaves a running loop on the snapshot it started with.
 */
package cpdt.client.notification.impl;

import cpdt.client.notification.ClientNotification;
import cpdt.client.notification.ClientNotificationListener;
import cpdt.client.notification.NotificationSenderService;
import cpdt.client.notification.NotificationService;
import cpdt.client.state.ClientStateThreadHelper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.apache.commons.lang3.concurrent.BasicThreadFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class NotificationServiceImpl implements NotificationService, NotificationSenderService {
    private final List<ClientNotificationListener> listeners;
    private final Executor executor;
    private final Logger logger;
    private ClientStateThreadHelper clientState;
    
    
    public NotificationServiceImpl() {
	listeners = new CopyOnWriteArrayList<ClientNotificationListener>();
	// A daemon thread does not keep the JVM running after other threads finish, so queued
	// notifications may be lost at shutdown.
	executor = Executors.newSingleThreadExecutor(new BasicThreadFactory.Builder().daemon(true).build());
	logger = LoggerFactory.getLogger(NotificationServiceImpl.class);
    }
    
    
    @Override
    public void addNotificationListener(ClientNotificationListener listener) {
	listeners.add(listener);
    }
    
    @Override
    public void removeNotificationListener(ClientNotificationListener listener) {
	listeners.remove(listener);
    }
    
    @Override
    public void notifyListeners(ClientNotification item) {
	// setClientState must have run before the first call, or this throws NullPointerException on
	// the caller's thread.
	executor.execute(clientState.addClientStateData(new ListenerRunnable(item)));
    }
    
    private class ListenerRunnable implements Runnable {
	private final ClientNotification item;
	
	public ListenerRunnable(ClientNotification item) {
	    this.item = item;
	}
	
	
	@Override
	public void run() {
	    for(ClientNotificationListener listener : listeners) {
		try {
		    listener.handleNotification(item);
		} catch (Exception e) {
		    logger.error("notification", e);
		}
	    }
	}
    }


    @Autowired
    public void setClientState(ClientStateThreadHelper clientState) {
        this.clientState = clientState;
    }


}
