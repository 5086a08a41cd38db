package cpdt.domain.util;

import java.io.Serializable;

/**
 * A set of measurements, sent to the server as part of a Metric[] body and then cleared.
 */
public abstract class Metric implements Serializable {

    private static final long serialVersionUID = 1L;

    public abstract void clear();
}
