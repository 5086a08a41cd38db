package cpdt.domain.util;

import java.io.Serializable;

/**
 * One configuration entry: an id and its value.
 */
public class Entry implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String value;

    public String getId() {
        return id;
    }

    public String getValue() {
        return value;
    }
}
