/*
 * Keeps the priority per thread, so setPriority affects only the calling thread.
 */
package cpdt.client.util;

public class ThreadLocalPrioritySource implements PrioritySource {
    /**
     * Threads started after a value is set begin with the parent's value, and get returns null
     * until a value is set.
     */
    private InheritableThreadLocal<Integer> threadLocalPriority = new InheritableThreadLocal<>();

    @Override
    public Integer getPriority() {
        return threadLocalPriority.get();
    }

    @Override
    public void setPriority(Integer priority) {
        threadLocalPriority.set(priority);
    }

}
