package cpdt.client.outlet.dao;

import cpdt.domain.common.RetailOutlet;

import java.util.List;

/**
 * Retail outlet lookups. Unlike OutletDao, getOutlets takes no date or filter.
 */
public interface RetailOutletDao {

	public abstract List<RetailOutlet> getOutlets();

	/**
	 * Retrieve unique list of Cities that have a valid outlet within a droplist
	 * @param provinceCd province code to search for
	 * @return list of unique cities
	 */
	public abstract List<String> getCitiesWithOutlets(String provinceCd);

}
