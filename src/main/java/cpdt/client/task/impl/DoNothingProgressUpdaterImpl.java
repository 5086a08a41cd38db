/*
 * Progress updater that discards progress, always reports zero progress and never reports a stop
 * request.
 */
package cpdt.client.task.impl;

import cpdt.client.task.ProgressUpdater;

public class DoNothingProgressUpdaterImpl implements ProgressUpdater {

  @Override
  public int getCurrentProgress() {
    return 0;
  }

  @Override
  public boolean isStopRequested() {
    return false;
  }

  @Override
  public void setCurrentProgress(int currentProgress) {
    
  }

}
