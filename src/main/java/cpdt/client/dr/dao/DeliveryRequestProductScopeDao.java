/*
 * Returns a job's destination product scopes as a set.
 */
package cpdt.client.dr.dao;

import cpdt.domain.common.JobId;
import cpdt.domain.product.ProductScope;

import java.util.Set;

public interface DeliveryRequestProductScopeDao {

  public Set<ProductScope> getDestinationProductScopes(JobId jobId);
}
