package cpdt.client.outlet.dao;

import cpdt.domain.common.Outlet;
import cpdt.domain.common.OutletId;
import cpdt.domain.common.OutletSiteId;
import cpdt.domain.common.OutletType;
import cpdt.domain.common.OutletTypeCode;
import cpdt.domain.outlet.OutletFilter;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Outlet lookups take a date because an outlet's validity depends on the date. getNearestOutlets
 * returns results ordered by outlet type, sites first. getSiteOutlets returns results ordered by
 * outlet name.
 */
public interface OutletDao {

	/**
	 * Get a specific outlet or site by its ID. 
	 * 
	 * @param outletId
	 * @param date
	 * @return the outlet
	 */
	public Outlet getOutlet(OutletId outletId, Date date);



	/**
	 * Get a filtered list of outlets valid on a certain date which have 
	 * active workgroups and are withing a certain distance of a location.
	 * 
	 * If the preSort of a filter is set only outlets will be returned
	 * relevant to the customer where the requested preSort is printed to.
	 * 
	 * The list of valid outlets is sorted by OutLetTypCode in order of SiteFirst,
	 * IndependentOutlet, MultipleWorkgroupOutlet, MultipleOutlet, SingleWorkgroup.
	 * @param filter containing necessary information.
	 * @return list of outlets valid on a certain date which have active workgroups and are withing a certain distance of a location.
	 */
	public List<Outlet> getNearestOutlets(OutletFilter filter);

	/**
	 * Retrieve unique list of Cities that have a valid outlet within a droplist
	 * @param provinceCd province code to search for
	 * @return list of unique cities
	 */
	public List<String> getCitiesWithOutlets(String provinceCd);

	/**
	 * Outlet types, keyed by their type code.
	 */
	public Map<OutletTypeCode, OutletType> getOutletTypes();

	
	/**
	 * Get list of sub outlets of a outlet site. Valid on given date.
	 * 
	 * The list is sorted alphabetically on OutletName.
	 * 
	 * @param outletSiteId
	 * @param date to check validity on
	 * @return list of sub outlets as stated above
	 */
	public List<Outlet> getSiteOutlets(OutletSiteId outletSiteId, Date date);
}
