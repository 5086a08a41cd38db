/*
 * Runs the subclass's call method once on its own background thread and exposes its return value
 * as the task result. start captures the caller's client state data. A wrapper then installs that
 * data on the worker thread, runs call, and marks the task done even if call throws. getTaskResult
 * blocks until the worker finishes and caches the value afterwards.
 */
package cpdt.client.task;

import cpdt.client.state.ClientState;
import cpdt.client.state.ClientStateData;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

import org.apache.commons.lang.time.StopWatch;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A task is some long-running task with some result. This class handles common funcionality.
 * The result is just handled by the Callable interface.
 */
public abstract class SimpleThreadedTask<T> extends AbstractTask<T> implements Callable<T> {
  /**
   * Each task owns a single-thread executor, which is shut down right after its one job is queued.
   */
  private ExecutorService executor = Executors.newSingleThreadExecutor();
  private FutureTask<T> futureTask;
  private final ClientState clientState;
  private ClientStateData clientStateData;
  private T result;
  private boolean resultAvailable = false;
  private Logger logger = LoggerFactory.getLogger(SimpleThreadedTask.class);
  
  protected SimpleThreadedTask(ClientState clientState) {
    this.clientState = clientState;
  }
  
  @Override
  public void start() {
    // Repeated start calls return here, so call runs at most once per instance.
    if (isStarted()) {
      return;
    }
    setDone(false);
    setStarted(true);
    this.clientStateData = clientState.getClientStateData();
    futureTask = new FutureTask<T>(new CallableWrapper(this));
    executor.execute(futureTask);
    executor.shutdown();
    notifyObservers();
  }

  @Override
  public T getTaskResult() {
    // Later calls reuse the cached value without touching the future; futureTask is only assigned
    // in start, so start must come first.
    if (resultAvailable) {
      return result;
    }
    try {
      result = futureTask.get();
      resultAvailable = true;
      return result;
    } catch (RuntimeException e) {
      throw e;
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  
  private class CallableWrapper<T> implements Callable<T> {
    private final Callable<T> callable;
    
    public CallableWrapper(Callable<T> callable) {
      this.callable = callable;
    }
    
    @Override
    public T call() throws Exception {
      StopWatch t = new StopWatch();
      t.start();
      //copy data from main thread to this thread
      try {
        clientState.setClientStateData(clientStateData);
        return callable.call();
      } finally {
        // Runs whether call returned or threw, so observers always see the task finish.
        setDone(true);
        t.stop();
        logger.info("task {} time taken={}", SimpleThreadedTask.this.getClass().getSimpleName(), t);
        //this should mean done as well just for good measure.
        notifyObservers();
      }
    }
    
  }

}
