/*
 * Defines the lookup of every country available for a given item type.
 */
package cpdt.client.geo.dao;

import cpdt.domain.common.ItemType;
import cpdt.domain.geography.Country;

import java.util.Collection;

public interface CountryDao {
	public Collection<Country> getAll(ItemType itemType);
}
