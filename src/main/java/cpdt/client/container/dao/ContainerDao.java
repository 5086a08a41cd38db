package cpdt.client.container.dao;

import cpdt.client.util.EntityAccessor;
import cpdt.domain.common.Container;
import cpdt.domain.common.ContainerId;

import java.util.List;

import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.dao.DataRetrievalFailureException;

/**
 * Low level DAO for {@link Container}s.
 */
public interface ContainerDao extends EntityAccessor<ContainerId, Container>{

    /**
     * Retrieves a list of ids of {@link Container}s.
     *
     * @return - a list of {@link ContainerId}
     */
    List<ContainerId> getAllIds();

    /**
     * Retrieves the container by the specified id.
     *
     * @param containerId - {@link ContainerId}
     * @return - {@link Container} with the matching id
     * @throws DataRetrievalFailureException - if the container cannot be retrieved
     */
    @Override
    Container get(ContainerId containerId) throws DataRetrievalFailureException;

    /**
     * Deletes the container with the provided id.
     *
     * @param id - {@link ContainerId}
     */
    void delete(ContainerId id);

    /**
     * Creates the specified container.
     *
     * @param container - {@link Container} to be created
     * @throws DataIntegrityViolationException - if the specified container is constraint violated
     */
    void create(Container container) throws DataIntegrityViolationException;

    /**
     * Updates the container.
     *
     * @param container - {@link Container} to be updated
     */
    void update(Container container);
}
