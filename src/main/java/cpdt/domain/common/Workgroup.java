/*
 * Serializable workgroup holding only its id, which can be read and replaced.
 */
package cpdt.domain.common;

import java.io.Serializable;

public class Workgroup implements Serializable {
    private static final long serialVersionUID = 1L;

    private WorkgroupId id;

    public WorkgroupId getId() {
        return id;
    }

    public void setId(WorkgroupId id) {
        this.id = id;
    }
}
