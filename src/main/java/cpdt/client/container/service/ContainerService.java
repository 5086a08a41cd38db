package cpdt.client.container.service;

import cpdt.client.exception.ClientCommonException;
import cpdt.domain.common.Container;
import cpdt.domain.common.ContainerId;

/**
 * A delegate interface which provides CRUD functionalities for {@link Container}s.
 */
public interface ContainerService{

    /**
     * Fetches {@link Container} with a matching key.
     *
     * @param id - {@link ContainerId}
     * @return - {@link Container}
     */
    Container getContainer(ContainerId id);

    /**
     * Updates a persisted container with a specified container.
     *
     * @param container - {@link Container} to be updated
     * @throws ClientCommonException - if the container cannot be updated
     */
    void updateContainer(Container container) throws ClientCommonException;

    /**
     * Deletes the container matching the specified key.
     *
     * @param id - {@link ContainerId}
     */
    void deleteContainer(ContainerId id);

    /**
     * Persists a new container.
     *
     * @param container - {@link Container} to be persisted
     * @return - {@link Container} persisted
     * @throws ClientCommonException - if the container cannot be created
     */
    Container createContainer(Container container) throws ClientCommonException;
}
