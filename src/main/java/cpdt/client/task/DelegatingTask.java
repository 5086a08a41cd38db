/*
 * Forwards every Task call to a task that may be supplied after construction. Observers added
 * before a task is set are queued and attached when start runs. While no task is set, the
 * progress, stoppable and done queries answer 0 or false, whereas start, stop and getTaskResult
 * throw IllegalStateException.
 */
package cpdt.client.task;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Observer;

/**
 * A task that delegates to another task, because it is unknown which task it will be sometimes.
 */
public class DelegatingTask<RESULT> implements Task<RESULT> {
  private Task<RESULT> task;
  private Collection<Observer> observers = new ArrayList<Observer>();
  
  public DelegatingTask() {
    
  }
  
  public DelegatingTask(Task<RESULT> task) {
    this.task = task;
  }
  
  public void setTask(Task<RESULT> task) {
    this.task = task;
  }
  
  protected Task<RESULT> getTask() {
    if (null == task) {
      throw new IllegalStateException("no task set");
    }
    return task;
  }
  
  @Override
  public int getCurrentProgress() {
    if (null == task) {
      return 0;
    }
    return getTask().getCurrentProgress();
  }

  @Override
  public int getMaxProgress() {
    if (null == task) {
      return 0;
    }
    return getTask().getMaxProgress();
  }

  @Override
  public void start() {
    // Goes through getTask so that starting without a task fails with IllegalStateException before
    // any observer is attached.
    task = getTask();
    for (Observer obs : observers) {
      task.addObserver(obs);
    }
    task.start();
  }

  @Override
  public void stop() {
    getTask().stop();
  }

  @Override
  public boolean isStoppable() {
    if (null == task) {
      return false;
    }
    return getTask().isStoppable();
  }

  @Override
  public boolean isDone() {
    if (null == task) {
      return false;
    }
    return getTask().isDone();
  }

  @Override
  public RESULT getTaskResult() {
    return getTask().getTaskResult();
  }

  @Override
  public void addObserver(Observer observer) {
    if (null == task) {
      // Held here until start copies it onto the task; a removal before then only drops it from
      // this queue.
      observers.add(observer);
    } else {
      getTask().addObserver(observer);
    }
  }

  @Override
  public void deleteObserver(Observer observer) {
    if (null == task) {
      observers.remove(observer);
    } else {
      getTask().deleteObserver(observer);
    }
  }

}
