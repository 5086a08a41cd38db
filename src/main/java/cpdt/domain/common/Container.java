/*
 * Wraps a container id as a serializable bean; the id stays null until setId is called.
 */
package cpdt.domain.common;

import java.io.Serializable;

public class Container implements Serializable {
    private static final long serialVersionUID = 1L;

    private ContainerId id;

    public ContainerId getId() {
        return id;
    }

    public void setId(ContainerId id) {
        this.id = id;
    }
}
