/*
 * JAX-RS contract: a GET on /pdfboxtemplates/{templateName} returns the named template as a byte
 * array in the type declared by @Produces.
 */
package cpdt.client.print.dao.http;

import cpdt.client.remote.service.BaseShipRemoteService;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;

@Path("/pdfboxtemplates/{templateName}")
public interface PdfBoxTemplateRemoteService extends BaseShipRemoteService {
    @GET
    @Produces("application/vnd.cpc.ship-v1+octet-stream")
    byte[] get(@PathParam("templateName") String templateName);
}
