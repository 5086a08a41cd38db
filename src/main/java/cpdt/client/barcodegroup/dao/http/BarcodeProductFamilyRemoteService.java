/*
 * Declares the JAX-RS GET endpoint that fetches the barcode group for one product family, named in
 * the URL path, as ship-v1 XML.
 */
package cpdt.client.barcodegroup.dao.http;

import cpdt.client.remote.service.BaseShipRemoteService;
import cpdt.domain.barcode.BarcodeGroupId;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;

@Path("/barcodefamily/{productfamily}")
public interface BarcodeProductFamilyRemoteService extends BaseShipRemoteService {

	@GET
	@Produces("application/vnd.cpc.ship-v1+xml")
	public BarcodeGroupId get(@PathParam("productfamily") String productFamily);

}
