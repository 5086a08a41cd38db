/*
 * Implements the cost centre DAO over CostCentreRemoteService, using the clientState inherited
 * from HttpDao for the customer and workgroup path values. Create and delete validate the id and
 * URL-encode it before the remote call, and getAllIds converts the server's Item list into ids via
 * inherited extractIdList.
 */
package cpdt.client.costcentre.dao.http;

import cpdt.client.costcentre.dao.CostCentreDao;
import cpdt.client.remote.HttpDao;
import cpdt.domain.common.CostCentreId;
import cpdt.domain.common.Item;

import java.net.URLEncoder;
import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpCostCentreDao extends HttpDao<CostCentreId> implements CostCentreDao {
	
	private CostCentreRemoteService costCentreRemoteService;
	private final static Logger logger = LoggerFactory.getLogger(HttpCostCentreDao.class);
	
	@Override
	public void create(CostCentreId costCentreId) {
		// Create rejects both null and empty ids; delete only rejects null.
		if (costCentreId == null || costCentreId.toString().isEmpty()) {
			throw new IllegalArgumentException("Invalid costCentreId.");
		}
		costCentreRemoteService.create(Objects.toString(clientState.getMoboCustomer(), null), Objects.toString(clientState.getWorkgroup(), null), encode(costCentreId));
	}
	
    /**
     * URL-encodes the id as UTF-8, so "A B/1" becomes "A+B%2F1". If encoding throws, it logs the
     * error and returns the raw toString value.
     */
    private String encode(CostCentreId costCentreId){
        String costCentre = costCentreId.toString();
        try{
             costCentre = URLEncoder.encode(costCentreId.toString(), "UTF-8");
        }
        catch(Exception e){
             logger.error("Failed to encode costCentre = {}, error={} ", costCentreId, e);
        }
        return costCentre;
    }
	
	@Override
	public void delete(CostCentreId costCentreId) {
		if (costCentreId == null) {
			throw new IllegalArgumentException("Invalid costCentreId.");
		}

		costCentreRemoteService.delete(Objects.toString(clientState.getMoboCustomer(), null), Objects.toString(clientState.getWorkgroup(), null), encode(costCentreId));
	}

	@Override
	public List<CostCentreId> getAllIds() {
		List<Item> items = costCentreRemoteService.getAll(Objects.toString(clientState.getMoboCustomer(), null), Objects.toString(clientState.getWorkgroup(), null));
		return extractIdList(items);
	}

	@Override
	protected CostCentreId mapStringToId(String id) {
		return new CostCentreId(id);
	}

	public void setCostCentreRemoteService(CostCentreRemoteService costCentreRemoteService) {
		this.costCentreRemoteService = costCentreRemoteService;
	}
	
}
