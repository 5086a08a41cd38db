/*
 * A read-only view of a polled task: its id, a done flag, and a remaining-time estimate and result
 * code that are boxed, so either may be null rather than zero.
 */
package cpdt.domain.util;

import java.io.Serializable;

/**
 * State of a server-side task, as answered by its status poll.
 */
public class PollInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private boolean done;
    private Long maxRemainingSeconds;
    private Integer resultCode;

    public String getId() {
        return id;
    }

    public boolean isDone() {
        return done;
    }

    public Long getMaxRemainingSeconds() {
        return maxRemainingSeconds;
    }

    public Integer getResultCode() {
        return resultCode;
    }
}
