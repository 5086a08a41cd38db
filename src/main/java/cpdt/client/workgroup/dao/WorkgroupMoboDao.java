/*
 * Adds mobo contract relationships to a workgroup, reads its mobo customer summaries, and drops
 * those cached summaries.
 */
package cpdt.client.workgroup.dao;

import cpdt.domain.common.Item;
import cpdt.domain.common.WorkgroupId;
import cpdt.domain.customer.MoboContractRelationship;

import java.util.Collection;

public interface WorkgroupMoboDao  {

    void addRelationships(WorkgroupId wgId, Collection<MoboContractRelationship> relationships);

    Collection<Item> getMoboCustomerSummaries(WorkgroupId wgId);

    void invalidateSummaryCache(WorkgroupId wgId);
}
