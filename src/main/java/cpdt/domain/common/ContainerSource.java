package cpdt.domain.common;

import java.util.List;

public interface ContainerSource {

    /** The containers of the active customer's workgroup. */
    List<Container> getContainers();
}
