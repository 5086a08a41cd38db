/*
 * Implements WorkgroupMoboDao over two remote services and a cache handler. addRelationships posts
 * the relationships and then invalidates the workgroup's cached summaries, so the next
 * getMoboCustomerSummaries does not return data cached before the change. The active customer from
 * ClientState is sent as the mailedByCust header. All four collaborators are set through setters
 * and must be set before use.
 */
package cpdt.client.workgroup.dao.http;

import cpdt.client.remote.RemoteEntityUri;
import cpdt.client.remote.cache.CacheEntryHandler;
import cpdt.client.state.ClientState;
import cpdt.client.workgroup.dao.WorkgroupMoboDao;
import cpdt.domain.common.Item;
import cpdt.domain.common.WorkgroupId;
import cpdt.domain.customer.MoboContractRelationship;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Objects;

public class HttpWorkgroupMoboDao implements WorkgroupMoboDao {

    private ClientState clientState;

    private WorkgroupMoboRemoteService workgroupMoboRemoteService;
    private WorkgroupRelationshipRemoteService workgroupRelationshipRemoteService;
    private CacheEntryHandler cacheEntryHandler;

    @Override
    public void addRelationships(WorkgroupId wgId, Collection<MoboContractRelationship> relationships) {
        // The collection is copied into an ArrayList because the remote method takes a List.
        workgroupRelationshipRemoteService.createRelationship(Objects.toString(wgId, null),
            Objects.toString(clientState.getActiveCustomer(), null), new ArrayList<>(relationships));
        invalidateSummaryCache(wgId);
    }

    @Override
    public Collection<Item> getMoboCustomerSummaries(WorkgroupId wgId) {
        return workgroupMoboRemoteService.get(Objects.toString(wgId, null));
    }

    @Override
    public void invalidateSummaryCache(WorkgroupId wgId) {
        // The cache key is the string form of a "workgroup" entity URI for wgId with a "mobos"
        // child. It uses the same segment names as the summary resource path.
        cacheEntryHandler.invalidateCache(new RemoteEntityUri("workgroup", wgId).createChild("mobos").toString());
    }

    public void setClientState(ClientState clientState) {
        this.clientState = clientState;
    }

    public void setWorkgroupMoboRemoteService(WorkgroupMoboRemoteService workgroupMoboRemoteService) {
        this.workgroupMoboRemoteService = workgroupMoboRemoteService;
    }

    public void setWorkgroupRelationshipRemoteService(WorkgroupRelationshipRemoteService workgroupRelationshipRemoteService) {
        this.workgroupRelationshipRemoteService = workgroupRelationshipRemoteService;
    }

    public void setCacheEntryHandler(CacheEntryHandler cacheEntryHandler) {
        this.cacheEntryHandler = cacheEntryHandler;
    }
}
