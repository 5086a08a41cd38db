/*
 * Keeps a task's progress, flags and result, and pushes every change to registered observers. Each
 * setter stores its value, marks the Observable changed and notifies, so a progress display sees
 * updates as they happen. Stopping is cooperative: stop only raises a flag, and the work itself
 * must poll isStopRequested and then finish.
 */
package cpdt.client.task;

import java.util.Observable;

/**
 * A task is some long-running task with some result. This class handles common funcionality.
 * A task can implement either this class, or {@link SimpleThreadedTask}
 */
public abstract class AbstractTask<T> extends Observable implements Task<T>, ProgressUpdater {
  private boolean done = false;
  private boolean started = false;

  /**
   * Volatile so that a stop request or progress value written on one thread is seen by the worker
   * or display thread that reads it.
   */
  private volatile boolean stopRequested = false;
  private volatile int currentProgress = 0;
  private volatile int maxProgress = 0;
  private volatile T taskResult;
  private boolean stoppable = false;

  @Override
  public final int getCurrentProgress() {
    return currentProgress;
  }

  @Override
  public final void setCurrentProgress(int currentProgress) {
    this.currentProgress = currentProgress;
    setChanged();
    notifyObservers();
  }

  @Override
  public final int getMaxProgress() {
    return maxProgress;
  }

  public final void setMaxProgress(int maxProgress) {
    this.maxProgress = maxProgress;
    setChanged();
    notifyObservers();
  }

  @Override
  public final boolean isDone() {
    return done;
  }

  protected void setDone(boolean done) {
    this.done = done;
    setChanged();
    notifyObservers();
  }

  @Override
  public final void stop() {
    // FIXME thread-safe? (client accesses here but can be told to be stopped from another thread)
    if (!done) {
      // Once the task has finished, a stop request is ignored, so isStopped stays false for a task
      // that ran to completion.
      stopRequested = true;
    }
  }

  @Override
  public boolean isStoppable() {
    // Turns false as soon as a stop has been asked for, so a second stop is no longer offered.
    return stoppable && !stopRequested;
  }

  protected void setStoppable(boolean b) {
    stoppable = b;
    setChanged();
    notifyObservers();
  }

  @Override
  public final boolean isStopRequested() {
    // The first poll marks the task stoppable, so a task becomes stoppable only once its work
    // starts checking for stop requests.
    if (!stoppable) {
      setStoppable(true);
    }
    return stopRequested;
  }

  public final boolean isStopped() {
    // True only when a stop was requested before completion and the task has since finished.
    return stopRequested && done;
  }

  public final boolean isStarted() {
    return started;
  }

  protected final void setStarted(boolean started) {
    this.started = started;
    setChanged();
    notifyObservers();
  }

  @Override
  public T getTaskResult() {
    return taskResult;
  }

  protected final void setTaskResult(T taskResult) {
    this.taskResult = taskResult;
    setChanged();
    notifyObservers();
  }

}
