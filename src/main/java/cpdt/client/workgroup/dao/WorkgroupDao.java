/*
 * Data access for workgroups: create one (optionally with a site id), delete one, list a
 * customer's workgroups and fetch one by ID, with EntityAccessor's generic lookup.
 */
package cpdt.client.workgroup.dao;

import cpdt.client.util.EntityAccessor;
import cpdt.domain.common.CustomerId;
import cpdt.domain.common.Workgroup;
import cpdt.domain.common.WorkgroupId;

import java.util.List;

public interface WorkgroupDao extends EntityAccessor<WorkgroupId, Workgroup> {
    void create(Workgroup workgroup);

    void create(Workgroup workgroup, String vcdSiteId);

    void delete(WorkgroupId workgroupId);

    List<Workgroup> getByCustomerNumber(CustomerId customerNumber);

    @Override
    Workgroup get(WorkgroupId workgroupId);
}
