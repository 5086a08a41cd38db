package cpdt.client.costcentre.service;

import cpdt.domain.common.CostCentreId;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Represents the source of Cost centre
 */
public interface CostCentreSource {
	/**
	 * Implementations must return a list, never null.
	 */
	@NotNull
	List<CostCentreId> getAllIds();
}
