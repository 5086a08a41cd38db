/*
 * Gives read and write access to a nullable Integer priority.
 */
package cpdt.client.util;

public interface PrioritySource {

    Integer getPriority();

    void setPriority(Integer priority);
}
