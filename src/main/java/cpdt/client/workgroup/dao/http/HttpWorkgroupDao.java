/*
 * Implements WorkgroupDao by forwarding each call to WorkgroupRemoteService. Every call fills the
 * customer path segment from ClientState's active customer. IDs become strings through
 * Objects.toString(x, null), so a null ID is passed as null rather than the text "null". Both
 * collaborators are set through setters and must be set before any call.
 */
package cpdt.client.workgroup.dao.http;

import cpdt.client.state.ClientState;
import cpdt.client.workgroup.dao.WorkgroupDao;
import cpdt.domain.common.CustomerId;
import cpdt.domain.common.Workgroup;
import cpdt.domain.common.WorkgroupId;

import java.util.List;
import java.util.Objects;

public class HttpWorkgroupDao implements WorkgroupDao {

    private ClientState clientState;

    private WorkgroupRemoteService workgroupRemoteService;

    @Override
    public void create(Workgroup workgroup) {
        // The active customer is sent both as the path customer and as the mailedByCust header.
        // The site id is null in this overload.
        workgroupRemoteService.create(Objects.toString(clientState.getActiveCustomer(), null),
            Objects.toString(workgroup.getId(), null), Objects.toString(clientState.getActiveCustomer(), null), null, workgroup);
    }

    @Override
    public void create(Workgroup workgroup, String vcdSiteId) {
        workgroupRemoteService.create(Objects.toString(clientState.getActiveCustomer(), null),
            Objects.toString(workgroup.getId(), null), Objects.toString(clientState.getActiveCustomer(), null), vcdSiteId, workgroup);
    }

    @Override
    public void delete(WorkgroupId workgroupId) {
        // The PreferenceSet returned by the remote delete is discarded.
        workgroupRemoteService.delete(Objects.toString(clientState.getActiveCustomer(), null),
            Objects.toString(workgroupId, null));
    }

    @Override
    public List<Workgroup> getByCustomerNumber(CustomerId customerNumber) {
        // The path customer always comes from the active customer, while the customerNumber
        // argument selects whose workgroups are listed.
        return workgroupRemoteService.getAllWorkgroups(Objects.toString(clientState.getActiveCustomer(), null),
            Objects.toString(customerNumber, null));
    }

    @Override
    public Workgroup get(WorkgroupId workgroupId) {
        return workgroupRemoteService.getWorkgroup(Objects.toString(clientState.getActiveCustomer(), null),
            Objects.toString(workgroupId, null));
    }

    @Override
    public Class<Workgroup> getEntityClass() {
        return Workgroup.class;
    }

    public void setClientState(ClientState clientState) {
        this.clientState = clientState;
    }

    public void setWorkgroupRemoteService(WorkgroupRemoteService workgroupRemoteService) {
        this.workgroupRemoteService = workgroupRemoteService;
    }
}
