/*
 * Two-valued outcome: the task either succeeded or did not.
 */
package cpdt.client.task;

public enum TaskStatus {
  SUCCESSFUL,
  UNSUCCESSFUL;
}
