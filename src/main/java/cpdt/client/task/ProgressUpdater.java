package cpdt.client.task;

/**
 * Lets long-running work report progress and poll for a stop request without depending on Task.
 */
public interface ProgressUpdater {

  /** a convenience method to let the client know of the increase in progress */
  void setCurrentProgress(int currentProgress);

  int getCurrentProgress();

  /** true if the client has asked to stop. */
  boolean isStopRequested();

}
