/*
 * JAX-RS client contract for reading induction rules, relative to the base declared by
 * BaseOutletRemoteService.
 */
package cpdt.client.outlet.dao.http;

import cpdt.client.remote.service.BaseOutletRemoteService;
import cpdt.domain.outlet.dto.DtoInductionRule;

import java.util.List;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;

@Path("inductionrule")
public interface InductionRuleRemoteService extends BaseOutletRemoteService {

	/**
	 * All four filters are optional query parameters. HttpInductionRuleDao passes them all as null
	 * to fetch the whole rule set.
	 */
	@GET
	@Produces("application/vnd.cpc.outlet.priv-v1+json")
	public List<DtoInductionRule> getInductionRules(@QueryParam("product") final String product, final @QueryParam("size") String size, final @QueryParam("preptype") String prepType, final @QueryParam("presort") String preSort);

}
