/*
 * Fetches the permission names for a customer over HTTP and returns them as a set. The remote
 * service returns Item objects, and extractIdList, inherited from HttpDao with String ids, turns
 * them into a list of strings. setPermissionsRemoteService must be called before get.
 */
package cpdt.client.user.dao.http;

import cpdt.client.remote.HttpDao;
import cpdt.client.user.dao.PermissionsDao;
import cpdt.domain.common.CustomerId;
import cpdt.domain.common.Item;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class HttpPermissionsDao extends HttpDao<String> implements PermissionsDao {
    private PermissionsRemoteService permissionsRemoteService;
    private Set<String> perms = new HashSet<>();
    public HttpPermissionsDao () {
        super();
    }

    @Override
    public Set<String> get(CustomerId customer) {
        // Objects.toString turns a null customer into a null path value; any other customer fills
        // the mailedBy segment with its toString form.
        List<Item> items = permissionsRemoteService.getAll(Objects.toString(customer, null));
        List<String> permissions = extractIdList(items);
        // Copying into a HashSet drops duplicate names, and each call makes a fresh remote
        // request.
        return new HashSet<>(permissions);
    }

    @Override
    protected String mapStringToId(String id) {
        return id;
    }

    @SuppressWarnings({"unchecked"})
    @Override
    public Class<Set<String>> getEntityClass() {
        // The perms field only supplies a runtime class, so this reports HashSet's class cast to
        // Class<Set<String>>.
        return (Class<Set<String>>) perms.getClass();
    }

    public void setPermissionsRemoteService(PermissionsRemoteService permissionsRemoteService) {
        this.permissionsRemoteService = permissionsRemoteService;
    }
}
