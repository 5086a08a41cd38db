/*
 * Stores import templates through two remote REST interfaces and picks one on every call from the
 * client's current category group code. Either shipping constant routes to the ship service, and
 * any other code goes to the mail service. Both services get the customer and workgroup from the
 * inherited clientState, turned into strings with null kept as null. Ids are assigned locally from
 * the IDGenerator before a create, and update falls back to create for a template without an id.
 * The generator and both services are injected through setters and must be set before use.
 */
package cpdt.client.importexport.dao.http;

import cpdt.client.importexport.dao.ImportTemplateDao;
import cpdt.client.remote.HttpDao;
import cpdt.domain.common.Item;
import cpdt.domain.idgenerator.IDGenerator;
import cpdt.domain.imp.ImportTemplate;
import cpdt.domain.imp.ImportTemplateId;
import cpdt.domain.shipping.ShippingConst;

import java.util.List;
import java.util.Objects;

public class HttpImportTemplateDao extends HttpDao<ImportTemplateId> implements ImportTemplateDao {
	/**
	 * Source of ids for templates that arrive without one; create needs it only in that case, and
	 * so does update when it delegates to create.
	 */
	private IDGenerator idGenerator;

	private ImportTemplateShipRemoteService importTemplateShipRemoteService;
	private ImportTemplateMailRemoteService importTemplateMailRemoteService;

	@Override	
	public void create(ImportTemplate importTemplate) {
		// The id is set on the caller's object before sending, so after create returns the caller
		// holds the assigned id.
		if (importTemplate.getId() == null)
			importTemplate.setId(new ImportTemplateId(idGenerator.getNewId()));
		// Both the regular and the one-step shipping group go to the ship service; any other code,
		// null included, goes to the mail service.
		if (ShippingConst.SHIPPING_CATEGORY_GROUP.equals(clientState.getCategoryGroupCode()) || ShippingConst.ONE_STEP_SHIPPING_CATEGORY_GROUP.equals(clientState.getCategoryGroupCode()))
			importTemplateShipRemoteService.create(Objects.toString(clientState.getMoboCustomer(), null), Objects.toString(clientState.getWorkgroup(), null), importTemplate);
		else
			importTemplateMailRemoteService.create(Objects.toString(clientState.getMoboCustomer(), null), Objects.toString(clientState.getWorkgroup(), null), importTemplate);
	}

	@Override
	public void delete(ImportTemplateId id) {
		// Objects.toString(id, null) sends the id's string form, or null when id itself is null.
		if (ShippingConst.SHIPPING_CATEGORY_GROUP.equals(clientState.getCategoryGroupCode()) || ShippingConst.ONE_STEP_SHIPPING_CATEGORY_GROUP.equals(clientState.getCategoryGroupCode()))
			importTemplateShipRemoteService.delete(Objects.toString(clientState.getMoboCustomer(), null), Objects.toString(clientState.getWorkgroup(), null), Objects.toString(id, null));
		else
			importTemplateMailRemoteService.delete(Objects.toString(clientState.getMoboCustomer(), null), Objects.toString(clientState.getWorkgroup(), null), Objects.toString(id, null));
	}

	@Override
	public ImportTemplate get(ImportTemplateId id) {
		if (ShippingConst.SHIPPING_CATEGORY_GROUP.equals(clientState.getCategoryGroupCode()) || ShippingConst.ONE_STEP_SHIPPING_CATEGORY_GROUP.equals(clientState.getCategoryGroupCode()))
			return importTemplateShipRemoteService.get(Objects.toString(clientState.getMoboCustomer(), null), Objects.toString(clientState.getWorkgroup(), null), Objects.toString(id, null));
		else
			return importTemplateMailRemoteService.get(Objects.toString(clientState.getMoboCustomer(), null), Objects.toString(clientState.getWorkgroup(), null), Objects.toString(id, null));
	}

	@Override
	public List<ImportTemplateId> getAllIds(String entityName) {
		List<Item> items;
		if (ShippingConst.SHIPPING_CATEGORY_GROUP.equals(clientState.getCategoryGroupCode()) || ShippingConst.ONE_STEP_SHIPPING_CATEGORY_GROUP.equals(clientState.getCategoryGroupCode()))
			items = importTemplateShipRemoteService.getAllIds(Objects.toString(clientState.getMoboCustomer(), null), Objects.toString(clientState.getWorkgroup(), null), entityName);
		else
			items = importTemplateMailRemoteService.getAllIds(Objects.toString(clientState.getMoboCustomer(), null), Objects.toString(clientState.getWorkgroup(), null), entityName);
		// The remote list holds Items, not ids; the inherited extractIdList turns them into typed
		// ids.
		return extractIdList(items);
	}

	@Override
	public void update(ImportTemplate importTemplate) {
		// A template with no id has not been stored yet, so it is created instead, which also
		// assigns its id.
		if (importTemplate.getId() == null) {
			create(importTemplate);
		} else if (ShippingConst.SHIPPING_CATEGORY_GROUP.equals(clientState.getCategoryGroupCode()) || ShippingConst.ONE_STEP_SHIPPING_CATEGORY_GROUP.equals(clientState.getCategoryGroupCode())) {
			// The id travels both in the URL path and inside the template body.
			importTemplateShipRemoteService.update(Objects.toString(clientState.getMoboCustomer(), null), Objects.toString(clientState.getWorkgroup(),null), Objects.toString(importTemplate.getId(), null),
					importTemplate);
		} else {
			importTemplateMailRemoteService.update(Objects.toString(clientState.getMoboCustomer(), null), Objects.toString(clientState.getWorkgroup(),null), Objects.toString(importTemplate.getId(), null),
					importTemplate);
		}
	}

	public void setIdGenerator(IDGenerator idGenerator) {
		this.idGenerator = idGenerator;
	}

	/**
	 * Hook for the HttpDao base that rebuilds a typed id from its string form.
	 */
	@Override
	protected ImportTemplateId mapStringToId(String id) {
		return new ImportTemplateId(id);
	}

	@Override
	public Class<ImportTemplate> getEntityClass() {
		// Reports which entity type this accessor serves.
		return ImportTemplate.class;
	}

	public void setImportTemplateShipRemoteService(ImportTemplateShipRemoteService importTemplateShipRemoteService) {
		this.importTemplateShipRemoteService = importTemplateShipRemoteService;
	}

	public void setImportTemplateMailRemoteService(ImportTemplateMailRemoteService importTemplateMailRemoteService) {
		this.importTemplateMailRemoteService = importTemplateMailRemoteService;
	}
}
