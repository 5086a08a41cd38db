/*
 * Declares the mapping from the outlet service's DTOs to domain objects: outlets, retail outlets,
 * outlet types and induction rules. The HTTP DAOs depend directly on
 * OutletDtoToDomainConverterImpl, which implements it.
 */
package cpdt.client.outlet.dao.http;

import cpdt.domain.common.Outlet;
import cpdt.domain.common.OutletType;
import cpdt.domain.common.RetailOutlet;
import cpdt.domain.outlet.InductionRule;
import cpdt.domain.outlet.dto.DtoInductionRule;
import cpdt.domain.outlet.dto.DtoOutlet;
import cpdt.domain.outlet.dto.DtoOutletType;
import cpdt.domain.outlet.dto.DtoRetailOutlet;

public interface OutletDtoToDomainConverter {
	public Outlet convertOutlet(DtoOutlet dtoOutlet);

	public RetailOutlet convertRetailOutlet(DtoRetailOutlet dtoRetailOutlet);

	public OutletType convertOutletType(DtoOutletType dtoOutletType);

	public InductionRule convertInductionRule(DtoInductionRule dtoInductionRule);
}
