/*
 * Progress updater that ignores progress, always reports zero and never reports a stop request.
 */
package cpdt.client.task;

public class NullProgressUpdater implements ProgressUpdater {

  @Override
  public void setCurrentProgress(int currentProgress) {
  }

  @Override
  public int getCurrentProgress() {
    return 0;
  }

  @Override
  public boolean isStopRequested() {
    return false;
  }

}
