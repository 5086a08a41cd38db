package cpdt.client.server.interaction.impl;

import cpdt.client.exception.ClientCommonExceptionId;
import cpdt.client.notification.ClientNotification;
import cpdt.client.notification.NotificationCategory;
import cpdt.client.notification.NotificationService;
import cpdt.client.server.interaction.ServerHealthChecker;
import cpdt.client.user.dao.http.HttpConnectDao;
import cpdt.client.util.ApplicationEventListener;
import cpdt.domain.common.CategoryGroupCode;
import cpdt.domain.healthcheck.HealthCheckResult;
import cpdt.domain.shipping.ShippingConst;

import java.util.Timer;
import java.util.TimerTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.PermissionDeniedDataAccessException;

/**
 * Default implementation for {@link ServerHealthChecker}. It periodically
 * checks the health of the server connection and notifies listeners when
 * the connection state changes.
 * 
 *
 */
public class ServerHealthCheckerImpl implements ServerHealthChecker, 
    ApplicationEventListener {

    /** Logger to use in this class */
    private final Logger logger = LoggerFactory
            .getLogger(ServerHealthCheckerImpl.class);

    /** Set this thing up so it can do a health check. */
    private final HttpConnectDao httpConnectDao;
    /** The notification service that we will use to display a popup. */
    private final NotificationService notificationService;
    
    /** We keep the last state of the overall health of all nodes to
     * decide if we need to do another check. */
    private boolean overallHealth = true;
    /** We keep the last state of the health active services according to 
     * the selected client category to decide if we should send out 
     * a message so we can update the state in the UI. */
    private boolean activeHealth = true;

    /** we instanciate the healthCheck with all nodes up.
     * For each healthCheck call we make we we will reinitalize this to a new
     * object. This way we don't need to start caching anything. */
    private volatile HealthCheckResult healthCheck =
        new HealthCheckResult(null, null, null, true, true, true, true, true);

    
    /**
     * Timer that runs the next scheduled connection check; null when no
     * check is scheduled.
     */
    private Timer connectionChecker = null;
    
    /**
     * Check intervals in milliseconds: 60 s while online, 5 s while offline.
     */
    private long intervalWhileOnline = 60000;
    private long intervalWhileOffline = 5000;
    
    private volatile CategoryGroupCode categoryGroupCode;

    /**
     * @param httpConnectDaoIn
     *            to use for the health check.
     * @param notificationServiceIn
     *            to use for sending messages.
     */
    public ServerHealthCheckerImpl(HttpConnectDao httpConnectDaoIn,
            NotificationService notificationServiceIn) {
        this.httpConnectDao = httpConnectDaoIn;
        this.notificationService = notificationServiceIn;
    }

    /**
     * @see cpdt.client.server.interaction.ServerHealthChecker
     *          #checkHealth()
     */
    public void checkHealth() {
        try {
            healthCheck = httpConnectDao.checkHealth();
                       
            // Overall health needs every part healthy; isConnected uses a narrower,
            // category-dependent subset.
            updateOverallHealth(
                    healthCheck.isHealthy() && healthCheck.isShipHealthy()
                            && healthCheck.isMailHealthy()
                            && healthCheck.isRwsHealthy()
                            && healthCheck.isOutletHealthy());
        } catch (PermissionDeniedDataAccessException pe) {
            // An authentication refusal counts as healthy, and healthCheck keeps its previous
            // result.
            logger.debug("connect check did not authenticate", pe);
            // not authenticated, but not so big problem.
            updateOverallHealth(true);
        } catch (RuntimeException re) {
            logger.warn("connect check failed", re);
            // Marks the last result unhealthy so isConnected reports false.
            if (healthCheck != null) {
                healthCheck.setHealthy(false);
            }
            // failed connect check.
            updateOverallHealth(false);
        } finally {
            // A null result falls back to the online interval. When going offline, the nested
            // checkHealth from updateOverallHealth has already scheduled a timer, so this call is
            // ignored.
            if (!overallHealth && healthCheck != null) {
                scheduleConnectionCheck(intervalWhileOffline);
                logger.warn("OFFLINE: {}", healthCheck);
            } else {
                scheduleConnectionCheck(intervalWhileOnline);
            }
        }
    }

    /**
     * @see cpdt.client.server.interaction.ServerHealthChecker
     *          #isConnected()
     */
    public boolean isConnected() {
        // Until onCategoryGroupChanged sets a category group it is null, and mail health decides.
        if (healthCheck != null && healthCheck.isHealthy() && healthCheck.isRwsHealthy()
                && healthCheck.isOutletHealthy()) {
            if (ShippingConst.SHIPPING_CATEGORY_GROUP.equals(categoryGroupCode) || 
                    ShippingConst.ONE_STEP_SHIPPING_CATEGORY_GROUP.equals(categoryGroupCode)) {
                return healthCheck.isShipHealthy();
            } else {
                return healthCheck.isMailHealthy();
            }            
        } else {
            return false;
        }
    }

    /**
     * @see cpdt.client.server.interaction.ServerHealthChecker
     *          #updateOverallHealth(boolean)
     */
    public void updateOverallHealth(boolean overallHealth) {
        // Only a change to false triggers an immediate extra check. In that nested call the flag
        // is already false, so it does not recurse again.
        if (this.overallHealth != overallHealth) {
            this.overallHealth = overallHealth;
            logger.info("changed connection state to {}", overallHealth);
            if (!this.overallHealth) {
                // update the health check since it's an event worth doing this.
                this.checkHealth();
            }
        }
        
        // Called on every update, but a notification goes out only when isConnected(), based on
        // the last health result, differs from activeHealth.
        sendHealthNotifications();
    }

    /**
     * Based on the state of isHealthy and connected send notifications, in
     * the form of ClientNotifications let the notification service notify all
     * the listeners so we can show a dialog about it and/or update
     * layouts/indicators in the ui.
     */
    private synchronized void sendHealthNotifications() {
        boolean connected = isConnected();
        if (this.activeHealth != connected) {
            // there is an active health change!
            ClientCommonExceptionId message = connected ? 
                    ClientCommonExceptionId.ONLINE : 
                        ClientCommonExceptionId.OFFLINE;
            notificationService.notifyListeners(
                    new ClientNotification(NotificationCategory.SYSTEM,
                            message));
            this.activeHealth = connected;
        }
    }
    
    /**
     * Health Service facts change depending on the active category group. When
     * this happens this method is being called so a health check gets
     * scheduled and the current state is sent out.
     * 
     * @see cpdt.client.util.ApplicationEventListener
     *          #onCategoryGroupChanged
     */
    public void onCategoryGroupChanged(CategoryGroupCode categoryGroupCodeIn) {
        this.categoryGroupCode = categoryGroupCodeIn;
        // schedule initial health check.
        scheduleConnectionCheck(intervalWhileOnline);
        sendHealthNotifications();
    }


    /**
     * Need do do a connection check, but not before 'interval' millisecs have
     * passed.
     */
    private synchronized void scheduleConnectionCheck(long interval) {
        // At most one pending check: a new request, even one with a shorter interval, never
        // replaces a pending one.
        if (null != connectionChecker) {
            return;
        }
        // A daemon timer, so it never keeps the JVM running; each check gets its own timer thread.
        connectionChecker = new Timer("connection checker", true);
        logger.info("Schedule connection check at interval {}", interval);
        connectionChecker.schedule(new ConnectionCheckTimerTask(), interval);
    }

    /**
     * Timertask which will simply do a checkHealth.
     */
    private class ConnectionCheckTimerTask extends TimerTask {

        /** {@inheritDoc} */
        @Override
        public void run() {
            // The field is cleared before checkHealth so its finally block can schedule the next
            // check; cancel ends this timer's thread once the task returns.
            connectionChecker.cancel();
            connectionChecker = null;
            checkHealth();
        }
    }

    /**
     * Login triggers no health check here.
     */
    @Override
    public void onSuccesfulLogin() {        
    }

    /**
     * Interval changes apply only to checks scheduled afterwards.
     */
    public void setIntervalWhileOnline(long intervalWhileOnline) {
        this.intervalWhileOnline = intervalWhileOnline;
    }

    public void setIntervalWhileOffline(long intervalWhileOffline) {
        this.intervalWhileOffline = intervalWhileOffline;
    }

}
