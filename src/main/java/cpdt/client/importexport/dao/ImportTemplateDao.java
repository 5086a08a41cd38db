/*
 * Declares the operations for storing import templates keyed by ImportTemplateId: create, fetch,
 * update, delete, and listing ids per entity type, on top of the generic EntityAccessor contract.
 */
package cpdt.client.importexport.dao;

import cpdt.client.util.EntityAccessor;
import cpdt.domain.imp.ImportTemplate;
import cpdt.domain.imp.ImportTemplateId;

import java.util.List;

public interface ImportTemplateDao extends EntityAccessor<ImportTemplateId, ImportTemplate> {
	public void create(ImportTemplate importTemplate);
	
	public ImportTemplate get(ImportTemplateId id);
	
	public List<ImportTemplateId> getAllIds(String entityType);
	
	public void update(ImportTemplate importTemplate);
	
	public void delete(ImportTemplateId id);
}
