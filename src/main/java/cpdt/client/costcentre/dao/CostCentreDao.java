/*
 * Creates, deletes and lists cost centre ids.
 */
package cpdt.client.costcentre.dao;

import cpdt.domain.common.CostCentreId;

import java.util.List;

public interface CostCentreDao {
	void create(CostCentreId costCentreId);
	void delete(CostCentreId costCentreId);
	List<CostCentreId> getAllIds();
}
