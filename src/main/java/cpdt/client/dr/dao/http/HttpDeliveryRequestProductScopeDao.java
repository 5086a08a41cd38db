/*
 * Fetches the destination product scopes for a job from an injected remote service, which must be
 * set before use; HttpDao is typed on Object because no ids are mapped here.
 */
package cpdt.client.dr.dao.http;

import cpdt.client.dr.dao.DeliveryRequestProductScopeDao;
import cpdt.client.remote.HttpDao;
import cpdt.client.server.interaction.BypassServer;
import cpdt.domain.common.JobId;
import cpdt.domain.product.ProductScope;

import java.util.Objects;
import java.util.Set;

public class HttpDeliveryRequestProductScopeDao extends HttpDao<Object> implements DeliveryRequestProductScopeDao {

    private DeliveryRequestProductScopeRemoteService deliveryRequestProductScopeRemoteService;

    @Override
    @BypassServer
    public Set<ProductScope> getDestinationProductScopes(JobId jobId) {
        // The job id goes as a string (null stays null) with an empty string as the second
        // argument.
        return deliveryRequestProductScopeRemoteService.getDestinationProductScopes(Objects.toString(jobId, null), "");
    }

    public void setDeliveryRequestProductScopeRemoteService(DeliveryRequestProductScopeRemoteService deliveryRequestProductScopeRemoteService) {
        this.deliveryRequestProductScopeRemoteService = deliveryRequestProductScopeRemoteService;
    }
}
