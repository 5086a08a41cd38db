/*
 * Declares the JAX-RS client contract for import templates in the mail context, under
 * /{customer}/{workgroup}/importtemplate. Create posts a template to the collection, while get,
 * update and delete act on /{id}. Listing is a GET on the collection filtered by the entityType
 * query parameter. Payloads use the mail-specific versioned XML media type.
 */
package cpdt.client.importexport.dao.http;

import cpdt.client.remote.service.BaseMailRemoteService;
import cpdt.domain.common.Item;
import cpdt.domain.imp.ImportTemplate;

import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;

@Path("/{customer}/{workgroup}/importtemplate")
public interface ImportTemplateMailRemoteService extends BaseMailRemoteService {
	@POST
	@Consumes("application/vnd.cpc.mail-v1+xml")
	void create(@PathParam("customer") String customer, @PathParam("workgroup") String workgroup, ImportTemplate importTemplate);
	
	@Path("/{id}")
	@GET
	@Produces("application/vnd.cpc.mail-v1+xml")
	ImportTemplate get(@PathParam("customer") String customer, @PathParam("workgroup") String workgroup, @PathParam("id") String id);
	
	@Path("/{id}")
	@PUT
	@Consumes("application/vnd.cpc.mail-v1+xml")
	void update(@PathParam("customer") String customer, @PathParam("workgroup") String workgroup, @PathParam("id") String id, ImportTemplate importTemplate);
	
	/**
	 * No media type is declared because delete sends and receives no body.
	 */
	@Path("/{id}")
	@DELETE
	void delete(@PathParam("customer") String customer, @PathParam("workgroup") String workgroup, @PathParam("id") String id);
	
	/**
	 * Returns Items rather than ids; callers convert them.
	 */
	@GET
	@Produces("application/vnd.cpc.mail-v1+xml")
	List<Item> getAllIds(@PathParam("customer") String customer, @PathParam("workgroup") String workgroup, @QueryParam("entityType") String entityType);
}
