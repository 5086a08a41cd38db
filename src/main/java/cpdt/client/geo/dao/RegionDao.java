/*
 * Defines the lookup of every region that belongs to one country code.
 */
package cpdt.client.geo.dao;

import cpdt.domain.common.CountryCode;
import cpdt.domain.geography.Region;

import java.util.Collection;

public interface RegionDao {
	public Collection<Region> getAll(CountryCode countryCode);
}
