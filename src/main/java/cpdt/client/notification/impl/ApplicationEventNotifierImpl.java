/*
 * Relays login and connectivity notifications to the ApplicationEventListener objects Spring
 * injects. After injection, init subscribes this object to the sender service and broadcasts
 * connected=true. From then on, handleNotification maps a LOGIN_SUCCESSFUL login notification to
 * onSuccesfulLogin, at most once per instance, and SYSTEM OFFLINE or ONLINE notifications to
 * setConnected(false) or setConnected(true). Listeners are held through weak references, so both
 * broadcast loops drop entries whose referent has been garbage collected as they iterate.
 */
package cpdt.client.notification.impl;

import cpdt.client.exception.ClientCommonExceptionId;
import cpdt.client.notification.ClientNotification;
import cpdt.client.notification.ClientNotificationListener;
import cpdt.client.notification.ClientNotificationType;
import cpdt.client.notification.NotificationCategory;
import cpdt.client.notification.NotificationSenderService;
import cpdt.client.util.ApplicationEventListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;

public class ApplicationEventNotifierImpl implements ClientNotificationListener {
    private NotificationSenderService notificationSenderService;
    /**
     * Weak references mean this list never keeps a listener alive on its own; entries whose
     * listener is gone are removed lazily, only during a broadcast.
     */
    private final List<WeakReference<ApplicationEventListener>> applicationEventListenerList;
    /**
     * Once set to true it is never reset, so every LOGIN_SUCCESSFUL after the first is ignored for
     * the life of this instance.
     */
    private boolean alreadyLoggedIn = false;
    
    
    public ApplicationEventNotifierImpl() {
	applicationEventListenerList = new ArrayList<WeakReference<ApplicationEventListener>>();
    }
    
    
    
    @Override
    public void handleNotification(final ClientNotification item) {
	// Any other category, and any other message identifier within LOGIN or SYSTEM, falls through
	// with no effect.
	if(NotificationCategory.LOGIN.equals(item.getCategory())) {
	     if(ClientNotificationType.LOGIN_SUCCESSFUL.equals(item.getMessageIdentifier())
	    	&& !alreadyLoggedIn) {
		 alreadyLoggedIn = true;
		 sendOnLoginMessage();
	     }
	} else if(NotificationCategory.SYSTEM.equals(item.getCategory())) {
	     if(ClientCommonExceptionId.OFFLINE.equals(item.getMessageIdentifier())) {
		 sendConnectedMessage(false);
	     } else if(ClientCommonExceptionId.ONLINE.equals(item.getMessageIdentifier())) {
		 sendConnectedMessage(true);
	     }
	}
    }
    
    
    
    
    @PostConstruct
    public void init() {
	// setNotificationSenderService must have run before this, or the call on the null field throws
	// NullPointerException.
	notificationSenderService.addNotificationListener(this);
	
	// Start by assuming communication works; OFFLINE notifications will correct this.
	sendConnectedMessage(true);
    }
    
    private void sendConnectedMessage(boolean connected) {
	Iterator<WeakReference<ApplicationEventListener>> it = applicationEventListenerList.iterator();
	
	while(it.hasNext()) {
	    WeakReference<ApplicationEventListener> e = it.next();
	    ApplicationEventListener rl = e.get();
	    
	    if( rl == null) {
		// Removing through the iterator avoids the ConcurrentModificationException that removing
		// from the list directly inside this loop would raise.
		it.remove();
		continue;
	    }
	    
	    rl.setConnected(connected);
	}
    }
    
    private void sendOnLoginMessage() {
	Iterator<WeakReference<ApplicationEventListener>> it = applicationEventListenerList.iterator();
	
	while(it.hasNext()) {
	    WeakReference<ApplicationEventListener> e = it.next();
	    ApplicationEventListener rl = e.get();
	    
	    if( rl == null) {
		it.remove();
		continue;
	    }
	    
	    rl.onSuccesfulLogin();
	}
    }
    
    
    
    
    
    @Autowired
    public void setApplicationEventListeners(ApplicationEventListener[] arr) {
	// Each call appends rather than replaces, so a listener passed twice is stored twice and
	// receives every message twice; a null array throws NullPointerException.
	for(ApplicationEventListener rl : arr) {
	    applicationEventListenerList.add(new WeakReference<ApplicationEventListener>(rl));
	}
	
    }

    public void setNotificationSenderService(
	    NotificationSenderService notificationSenderService) {
	this.notificationSenderService = notificationSenderService;
    }
    
}
