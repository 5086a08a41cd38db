package cpdt.domain.util;

public interface TimeSource {

    /**
     * @return the current time in milliseconds since the epoch.
     */
    long getTime();
}
