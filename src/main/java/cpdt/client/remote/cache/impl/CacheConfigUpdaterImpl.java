package cpdt.client.remote.cache.impl;

import cpdt.client.remote.cache.CacheConfigUpdater;
import cpdt.client.state.ClientStateThreadHelper;
import cpdt.domain.common.WorkgroupId;
import cpdt.domain.system.cache.Msg;

import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Checker implementation for {@link CacheConfigUpdater}.
 */
public class CacheConfigUpdaterImpl implements CacheConfigUpdater {

  // Enclosing logger
  private final Logger logger = LoggerFactory.getLogger(CacheConfigUpdaterImpl.class);

  // Client state
  private ClientStateThreadHelper clientState;

  //Services
  private CacheMessageRemoteService cacheMessageRemoteService;
  private CacheGroupHandler cacheGroupHandler;

  // The time at which the action was last invoked.
  private volatile long lastActiveTime;

  // The minimum interval between two consecutive checks (milliseconds).
  private long updateInterval;

  // The time span after which we consider the daemon to be idle (milliseconds).
  private long idleInterval;

  // The current thread.
  private Thread checkerThread;

  /**
   * This method both acts as a mechanism for updating the timestamp and for re-scheduling the
   * action if its execution was deferred.
   */
  @Override
  public void checkCacheInfo() {
    // Ensure this call is not from the checker thread
    if (Thread.currentThread() == checkerThread) {
      // The checker's own calls must not refresh the activity time, or it would never go idle.
      return;
    }
    // Update the timestamp
    lastActiveTime = System.currentTimeMillis();

    // Ensure there is a checker thread
    startChecker();
  }

  /**
   * Start the checker thread if it is not already started. This method is synchronized to ensure
   * only one thread executes this code at a time.
   */
  private synchronized void startChecker() {
    // Only one checker thread exists at a time. The field is set back to null when that thread
    // exits.
    if (null != checkerThread) {
      return;
    }

    // Schedule checker
    Runnable checker = clientState.addClientStateData(new CheckerRunnable());
    Thread t = new Thread(checker);
    // Daemon, so an idle checker never keeps the JVM from exiting.
    t.setDaemon(true);
    t.start();

    // Set the checker thread
    checkerThread = t;

    // Check immediately
    check();
  }

  /**
   * A Runnable class for the checker thread.
   */
  private class CheckerRunnable implements Runnable {
    @Override
    public void run() {
      while (true) {
        // Mark the current time.
        long now = System.currentTimeMillis();

        // If the idle interval has passed, the thread must be destroyed.
        synchronized (CacheConfigUpdaterImpl.this) {
          if ((now - lastActiveTime) > idleInterval) {
            checkerThread = null;
            return;
          }
        }

        // Sleep for the update interval
        try {
          Thread.sleep(updateInterval);
        } catch (InterruptedException e) {
          logger.warn("InterruptedException in CacheConfigUpdater", e);
          // Restores the interrupt flag and ends this checker; a later call starts a new one.
          Thread.currentThread().interrupt();
          synchronized (CacheConfigUpdaterImpl.this) {
            checkerThread = null;
          }
          return;
        }

        // Call check.
        check();
      }
    }
  }

  /**
   * Checks the Cache Message Table and update the cacheGroup.
   */
  private void check() {
    List<Msg> cacheSequence;
    try {
      cacheSequence = getCacheSequence();
    } catch (RuntimeException e) {
      // An unreachable server leaves the groups as they are until the next check, and must not
      // end the checker thread.
      logger.warn("cache message check failed", e);
      return;
    }
    for(Msg dto : cacheSequence){
      cacheGroupHandler.updateCacheSequence(dto.getId(), dto.getSeqNum());
    }
  }

  /**
   * @return the current cache update sequence information from the server for a workgroup or all workgroups.
   */
  private List<Msg> getCacheSequence() {
    WorkgroupId workgroup = clientState.getWorkgroup();
    // The workgroup is ignored unless it has been set. In that case sequences for all workgroups
    // are fetched.
    if(!clientState.isWorkgroupSet()) {
      workgroup = null;
    }

    if(workgroup == null){
      return cacheMessageRemoteService.getCacheMessage();
    } else {
      return cacheMessageRemoteService.getCacheMessageForWorkgroup(Objects.toString(workgroup,null));
    }
  }

  /**
   * Set the client state helper.
   *
   * @param clientState The client state.
   */
  public void setClientState(ClientStateThreadHelper clientState) {
    this.clientState = clientState;
  }

  /** @param cacheMessageRemoteService the service to set */
  public void setCacheMessageRemoteService(CacheMessageRemoteService cacheMessageRemoteService) {
    this.cacheMessageRemoteService = cacheMessageRemoteService;
  }

  /** @param cacheGroupHandler the cacheGroupHandler to set */
  public void setCacheGroupHandler(CacheGroupHandler cacheGroupHandler) {
    this.cacheGroupHandler = cacheGroupHandler;
  }

  /**
   * Sets the update interval.
   *
   * @param updateInterval The update interval (milliseconds).
   */
  public void setUpdateInterval(long updateInterval) {
    this.updateInterval = updateInterval;
  }

  /**
   * @param minutes the idle interval, in minutes
   */
  public void setIdleIntervalMins(int minutes){
    // 30 minutes gives 1800000 ms.
    idleInterval = minutes * 60L * 1000;
  }
}
