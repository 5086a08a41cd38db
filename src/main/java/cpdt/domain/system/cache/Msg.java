package cpdt.domain.system.cache;

import java.io.Serializable;

/**
 * A cache push message: the cache group name and its current sequence number.
 */
public class Msg implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private long seqNum;

    public String getId() {
        return id;
    }

    public long getSeqNum() {
        return seqNum;
    }
}
