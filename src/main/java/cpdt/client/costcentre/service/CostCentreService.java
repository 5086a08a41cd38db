package cpdt.client.costcentre.service;

import cpdt.domain.common.CostCentreId;

import java.util.List;

/**
 * A service for accessing and managing CostCentres
 */
public interface CostCentreService {

	/**
	 * Returns all the CostCentres that currently exist in the system.
	 * @return The list of CostCentres.
	 */
	List<CostCentreId> getAllIds();

	/**
	 * add cost centre
	 * @param costCentreId
	 */
	public void create(CostCentreId costCentreId);

	/*
	 * This method is to delete a cost centre.
	 * @param costCentreId
	 */
	public void delete(CostCentreId costCentreId);

}
