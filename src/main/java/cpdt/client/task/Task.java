package cpdt.client.task;

import java.util.Observer;

/**
 * A task is some long-running task with some result.
 */
public interface Task<RESULT> {
  int getCurrentProgress();

  int getMaxProgress();

  void start();

  /**
   * If the task is {@link #isStoppable() stoppable}, then send request to stop.
   */
  void stop();

  boolean isStoppable();

  boolean isDone();

  /**
   * In SimpleThreadedTask this blocks until the work has finished.
   */
  RESULT getTaskResult();

  public void addObserver(Observer observer);

  public void deleteObserver(Observer observer);
  
}
