/*
 * Implements ContainerDao by turning each operation into a call on ContainerRemoteService. Every
 * call reads the active customer and workgroup from the inherited clientState at call time and
 * passes their string forms, or null when either is unset, as the first two path values. Arguments
 * are checked before anything is sent, so bad input fails with IllegalArgumentException and no
 * request is made.
 */
package cpdt.client.container.dao.http;

import cpdt.client.container.dao.ContainerDao;
import cpdt.client.remote.HttpDao;
import cpdt.domain.common.Container;
import cpdt.domain.common.ContainerId;
import cpdt.domain.common.Item;

import java.util.List;
import java.util.Objects;

import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.dao.DataRetrievalFailureException;

public class HttpContainerDao extends HttpDao<ContainerId> implements ContainerDao{

    private ContainerRemoteService containerRemoteService;

    @Override
    public void create(Container container) throws DataIntegrityViolationException{
        // Only a null container is rejected; its id is not checked on create.
        if (container == null){
            throw new IllegalArgumentException("Invalid container.");
        }

        containerRemoteService
            .create(Objects.toString(clientState.getActiveCustomer(), null), Objects.toString(clientState.getWorkgroup(), null), "true", container);
    }

    @Override
    public void update(Container container) throws DataIntegrityViolationException{
        // The id must be present and print as a non-empty string, because that string is sent as
        // the {containerId} path value.
        if (container == null || container.getId() == null || container.getId().toString().isEmpty()){
            throw new IllegalArgumentException("Invalid container.");
        }

        containerRemoteService
            .update(Objects.toString(clientState.getActiveCustomer(), null), Objects.toString(clientState.getWorkgroup(), null), container.getId().toString(),
                container);
    }

    @Override
    public void delete(ContainerId containerId){
        // Same id rule as update and get: null or an empty string form is refused before any
        // request.
        if (containerId == null || containerId.toString().isEmpty()){
            throw new IllegalArgumentException("Invalid containerId.");
        }
        containerRemoteService.delete(Objects.toString(clientState.getActiveCustomer(), null), Objects.toString(clientState.getWorkgroup(), null),
            containerId.toString());
    }

    @Override
    public Container get(ContainerId containerId) throws DataRetrievalFailureException{
        if (containerId == null || containerId.toString().isEmpty()){
            throw new IllegalArgumentException("Invalid containerId.");
        }
        return containerRemoteService
            .get(Objects.toString(clientState.getActiveCustomer(), null), Objects.toString(clientState.getWorkgroup(), null), containerId.toString());
    }

    @Override
    public List<ContainerId> getAllIds(){
        // Fetches all items for the current customer and workgroup, then reduces them to ids with
        // the inherited extractIdList.
        List<Item> items =
            containerRemoteService.getAll(Objects.toString(clientState.getActiveCustomer(), null), Objects.toString(clientState.getWorkgroup(), null));
        return extractIdList(items);
    }

    @Override
    protected ContainerId mapStringToId(String id){
        // Builds a ContainerId from its string form, the reverse of the toString used when
        // building request paths.
        return new ContainerId(id);
    }

    @Override
    public Class<Container> getEntityClass(){
        return Container.class;
    }

    /**
     * Must be set before any create, update, delete, get or getAllIds call, since each of those
     * dereferences it.
     */
    public void setContainerRemoteService(ContainerRemoteService containerRemoteService){
        this.containerRemoteService = containerRemoteService;
    }
}
