/*
 * Builds domain objects from outlet-service DTOs. Wrapper ids and codes are made with their
 * getInstance factories. LocalDate values become java.util.Date at midnight in the JVM default
 * zone. List-shaped DTO data is folded into maps keyed by day or by outlet type. Addresses go
 * through a shared helper that always sets the country to Canada, and the retail variant also
 * copies in the outlet name. The methods hold no state between calls.
 */
package cpdt.client.outlet.dao.http;

import cpdt.domain.common.CountryCode;
import cpdt.domain.common.DayOfWeek;
import cpdt.domain.common.MailingAddress;
import cpdt.domain.common.Outlet;
import cpdt.domain.common.OutletId;
import cpdt.domain.common.OutletSiteId;
import cpdt.domain.common.OutletType;
import cpdt.domain.common.OutletTypeCode;
import cpdt.domain.common.PostalCode;
import cpdt.domain.common.ProductCategory;
import cpdt.domain.common.RetailOutlet;
import cpdt.domain.outlet.InductionRule;
import cpdt.domain.outlet.InductionRuleConstraint;
import cpdt.domain.outlet.InductionRuleId;
import cpdt.domain.outlet.dto.Address;
import cpdt.domain.outlet.dto.DtoInductionRule;
import cpdt.domain.outlet.dto.DtoInductionRuleConstraint;
import cpdt.domain.outlet.dto.DtoOperatingHours;
import cpdt.domain.outlet.dto.DtoOutlet;
import cpdt.domain.outlet.dto.DtoOutletType;
import cpdt.domain.outlet.dto.DtoRetailOutlet;

import java.time.ZoneId;
import java.util.Collections;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class OutletDtoToDomainConverterImpl implements OutletDtoToDomainConverter {

	/* (non-Javadoc)
	 * @see cpdt.client.outlet.dao.http.OutletDtoToDomainConverter#convertOutlet(cpdt.domain.outlet.dto.DtoOutlet)
	 */
	@Override
	public Outlet convertOutlet(final DtoOutlet dtoOutlet) {
		// Expiry is optional and stays null when absent. When present it becomes midnight of that
		// day in the system default zone.
		Date expiryDate = null;
		if (dtoOutlet.getExpiryDate() != null) {
			expiryDate = Date.from(dtoOutlet.getExpiryDate().atStartOfDay(ZoneId.systemDefault()).toInstant());
		}
		final List<DtoOperatingHours> dtoOpHrs = dtoOutlet.getOperatingHours();
		Map<DayOfWeek, Outlet.OperatingHours> opHrsMap;
		// With no operating hours, an immutable empty map is used rather than an EnumMap.
		if (dtoOpHrs == null || dtoOpHrs.isEmpty()) {
			opHrsMap = Collections.emptyMap();
		} else {
			// The EnumMap iterates in DayOfWeek declaration order. If the DTO lists the same day
			// twice, the later entry wins.
			opHrsMap = new EnumMap<DayOfWeek, Outlet.OperatingHours>(DayOfWeek.class);
			dtoOpHrs.stream().forEach((entry) -> {
					// The constructor arguments go open, lunch close, lunch open, then close, so
					// the lunch fields are crossed relative to their names.
					final Outlet.OperatingHours hours = opHrsMap.put(entry.getDayOfWeek(),
							new Outlet.OperatingHours(entry.getOpenTime(), entry.getCloseTimeLunch(),
									entry.getOpenTimeLunch(), entry.getCloseTime())); 
			});
		}

		// The start date is converted unconditionally, so a DTO with no start date throws
		// NullPointerException. The address is converted the same way.
		final Outlet outlet = new Outlet(
				OutletId.getInstance(dtoOutlet.getOutletID()), OutletSiteId.getInstance(dtoOutlet.getSiteID()),
				dtoOutlet.getName(), OutletTypeCode.getInstance(dtoOutlet.getTypeCode()), dtoOutlet.getBusinessName(),
				this.convertAddress(dtoOutlet.getAddress()), dtoOutlet.getLanguage(),
				Date.from(dtoOutlet.getStartDate().atStartOfDay(ZoneId.systemDefault()).toInstant()), expiryDate,
				opHrsMap, new PostalCode(dtoOutlet.getOutletPostalCode()));

		return outlet;
	}

	/* (non-Javadoc)
	 * @see cpdt.client.outlet.dao.http.OutletDtoToDomainConverter#convertRetailOutlet(cpdt.domain.outlet.dto.DtoRetailOutlet)
	 */
	@Override
	public RetailOutlet convertRetailOutlet(final DtoRetailOutlet dtoRetailOutlet) {
		// The retail outlet's id comes from the DTO's work centre value. The name is stored on the
		// address.
		final RetailOutlet retailOutlet = new RetailOutlet(OutletId.getInstance(dtoRetailOutlet.getWorkCentre()),
				this.convertAddress(dtoRetailOutlet.getAddress(), dtoRetailOutlet.getName()),
				dtoRetailOutlet.isActive(), dtoRetailOutlet.isDeliveredTonightEnabled());
		
		return retailOutlet;
	}

	/* (non-Javadoc)
	 * @see cpdt.client.outlet.dao.http.OutletDtoToDomainConverter#convertOutletType(cpdt.domain.outlet.dto.DtoOutletType)
	 */
	@Override
	public OutletType convertOutletType(final DtoOutletType dtoOutletType) {
		final OutletType outletType = new OutletType(
				OutletTypeCode.getInstance(dtoOutletType.getOutletTypeCode()), 
				dtoOutletType.getDescriptionEnglish(),
				dtoOutletType.getDescriptionFrench());

		return outletType;
	}

	/* (non-Javadoc)
	 * @see cpdt.client.outlet.dao.http.OutletDtoToDomainConverter#convertInductionRule(cpdt.domain.outlet.dto.DtoInductionRule)
	 */
	@Override
	public InductionRule convertInductionRule(final DtoInductionRule dtoInductionRule) {
		// A null category list throws NullPointerException. Repeated category codes collapse into
		// one Set entry.
		final Set<ProductCategory> prodCategories = dtoInductionRule.getProductCategories().stream().map((code) -> ProductCategory.getInstance(code)).collect(Collectors.toSet());

		final List<DtoInductionRuleConstraint> dtoRuleConstraint = dtoInductionRule.getOutletTypeRules();
		Map<OutletTypeCode, InductionRuleConstraint> outletTypeRuleConstraintMap;
		
		// With no outlet type constraints, an immutable empty map is used.
		if (dtoRuleConstraint == null || dtoRuleConstraint.isEmpty()) {
			outletTypeRuleConstraintMap = Collections.emptyMap();
		} else {
			outletTypeRuleConstraintMap = new HashMap<OutletTypeCode, InductionRuleConstraint>();
			dtoRuleConstraint.stream().forEach((entry) -> {
					// Constraints are keyed by outlet type code, and a repeated type keeps the
					// last limits listed.
					final InductionRuleConstraint constraint = outletTypeRuleConstraintMap.put(OutletTypeCode.getInstance(entry.getOutletType()),
							new InductionRuleConstraint(entry.getMaxPieces(), entry.getMaxContainers(), entry.getMaxMonoskids()));
			});
		}

		final InductionRule inductionRule = new InductionRule(
				InductionRuleId.getInstance(dtoInductionRule.getId()),
				prodCategories, outletTypeRuleConstraintMap,
				dtoInductionRule.getDescriptionEnglish(),
				dtoInductionRule.getDescriptionFrench());

		return inductionRule;
	}

	
	/**
	 * A null address throws NullPointerException on the first getter.
	 */
	private MailingAddress convertAddress(final Address address) {
		final MailingAddress mailingAddress = new MailingAddress();
		mailingAddress.setAddress1(address.getStreetAddress());
		mailingAddress.setCity(address.getCity());
		mailingAddress.setProvState(address.getProvince());
		mailingAddress.setPostalZipCode(address.getPostalCode());
		mailingAddress.setPhoneNumber(address.getPhoneNumber());
		// The country is fixed to CANADA whatever the DTO holds.
		mailingAddress.setCountry(CountryCode.CANADA);

		return mailingAddress;
	}

	/**
	 * Used only for retail outlets, where the name belongs on the mailing address. The base
	 * conversion runs first, then the name is added.
	 */
	private MailingAddress convertAddress(final Address address, final String outletName) {
		final MailingAddress mailingAddress = this.convertAddress(address);
		mailingAddress.setName(outletName);

		return mailingAddress;
	}
}
