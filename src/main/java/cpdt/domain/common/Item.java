package cpdt.domain.common;

import java.io.Serializable;

/**
 * One entry of a server list: the code (usually an id), its description and its sort value.
 */
public class Item implements Serializable {

    private static final long serialVersionUID = 1L;

    private String code;
    private String description;
    private String sort;

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public String getSort() {
        return sort;
    }
}
