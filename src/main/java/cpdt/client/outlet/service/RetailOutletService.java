/*
 * Declares three reads for retail outlets: one outlet by id, the outlets that match a filter, and
 * the cities with outlets in a province.
 */
package cpdt.client.outlet.service;

import cpdt.domain.common.OutletId;
import cpdt.domain.common.RetailOutlet;
import cpdt.domain.geography.Region;
import cpdt.domain.outlet.OutletFilter;

import java.util.List;

/**
 * Service interface to encapsulate publication of retail outlet info
 */
public interface RetailOutletService {

	public RetailOutlet getOutlet(final OutletId id);

	public List<RetailOutlet> getOutlets(final OutletFilter filter);

	public List<String> getCitiesWithOutlets(Region province);
}
