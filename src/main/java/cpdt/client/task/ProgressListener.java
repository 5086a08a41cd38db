/*
 * Callback that receives current and maximum progress and a completion signal.
 */
package cpdt.client.task;

public interface ProgressListener {
  void setProgress(int currentProgress, int maxProgress);
  void done();
}
