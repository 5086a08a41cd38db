/*
 * Answers outlet and induction-rule queries by delegating to an outlet DAO and an induction-rule
 * DAO. It fills in today's date where none is given and picks French or English text from the
 * client state's locale. The shorter overloads funnel into getOutletById(OutletId, Date) and
 * getOutletIDFromSite(OutletSiteId, Date), and both of these return null for a null or empty id.
 * All three collaborators arrive through the constructor and are final.
 */
package cpdt.client.outlet.service.impl;

import cpdt.client.outlet.InductionRuleType;
import cpdt.client.outlet.dao.InductionRuleDao;
import cpdt.client.outlet.dao.OutletDao;
import cpdt.client.outlet.service.OutletService;
import cpdt.client.state.ClientState;
import cpdt.domain.common.CustomerId;
import cpdt.domain.common.Outlet;
import cpdt.domain.common.OutletId;
import cpdt.domain.common.OutletSiteId;
import cpdt.domain.common.OutletType;
import cpdt.domain.common.OutletTypeCode;
import cpdt.domain.common.PreSortCode;
import cpdt.domain.common.PrepTypeCode;
import cpdt.domain.common.ProductCategory;
import cpdt.domain.common.ProductId;
import cpdt.domain.common.SizeClassCode;
import cpdt.domain.geography.Region;
import cpdt.domain.outlet.InductionRule;
import cpdt.domain.outlet.InductionRuleId;
import cpdt.domain.outlet.OutletFilter;
import cpdt.domain.util.DateUtil;
import cpdt.util.LocaleUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.springframework.dao.EmptyResultDataAccessException;

public class OutletServiceImpl implements OutletService {

	private final OutletDao outletDao;
	private final InductionRuleDao inductionRuleDao;
	private final ClientState clientState;

	public OutletServiceImpl(final OutletDao outletDao, final InductionRuleDao inductionRuleDao,
			final ClientState clientState) {
		this.outletDao = outletDao;
		this.inductionRuleDao = inductionRuleDao;
		this.clientState = clientState;
	}

	public Outlet getOutletById(final OutletId outletId) {
		return getOutletById(outletId, null);
	}

	public Outlet getOutletById(final OutletId outletId, Date date) {
		// The blank-id check runs first, so such an id never triggers a DAO call.
		if (outletId == null || outletId.toString().isEmpty()) {
			return null;
		}
		if (date == null) {
			// A null date means "as of today", whether it comes from the one-argument overload or
			// from a caller.
			date = DateUtil.today();
		}
		return outletDao.getOutlet(outletId, date);
	}

	public OutletSiteId getOutletSiteId(final OutletId outletId) {
		return getOutletSiteId(outletId, null);
	}

	public OutletSiteId getOutletSiteId(final OutletId outletId, final Date sampleDate) {
		// The result is dereferenced with no null check, so a null or empty outletId, for which
		// getOutletById returns null, ends in a NullPointerException here.
		return getOutletById(outletId, sampleDate).getSiteId();
	}

	public List<Outlet> getNearestOutlets(final OutletFilter filter) {
		return outletDao.getNearestOutlets(filter);
	}

	public String getOutletTypeDescription(final OutletTypeCode outletTypeCode) {
		// Fetches the DAO's full type map on every call and indexes it by code. French locales get
		// the French text, and every other locale gets English.
		final OutletType ot = outletDao.getOutletTypes().get(outletTypeCode);
		if (LocaleUtil.isFrench(clientState.getLocale())) {
			return ot.getDescriptionFrench();
		}
		return ot.getDescriptionEnglish();
	}

	public List<InductionRuleType> getInductionRuleTypes(ProductCategory category) {
		final Collection<InductionRule> rules = inductionRuleDao.getInductionRules().values();
		// Presized to the full rule count, which is the exact size when category is null and no
		// rule is skipped.
		final List<InductionRuleType> ruleTypes = new ArrayList<InductionRuleType>(rules.size());
		// The locale is read once before the loop, so all rules in one result use the same
		// language.
		final boolean french = LocaleUtil.isFrench(clientState.getLocale());
		for (final InductionRule rule : rules) {
			// A null category keeps every rule; otherwise a rule stays only if its categories
			// contain the given one. For example, if two of five rules list it, the result has two
			// elements.
			if (category != null && !rule.getProductCategories().contains(category)) {
				continue;
			}
			ruleTypes.add(
					new InductionRuleType(rule.getId(), french ? rule.getDescriptionFrench() : rule.getDescriptionEnglish()));
		}
		return ruleTypes;
	}

	public List<InductionRule> getInductionRulesForProduct(ProductId productId, SizeClassCode sizeClassCode,
			PrepTypeCode prepTypeCode, PreSortCode preSortCode) {
		return inductionRuleDao.getInductionRulesForProduct(productId, sizeClassCode, prepTypeCode, preSortCode);
	}

	public InductionRule getInductionRule(final InductionRuleId ruleId) {
		// Map.get returns null for an unknown rule id rather than throwing.
		return inductionRuleDao.getInductionRules().get(ruleId);
	}

	public List<OutletId> getMOBOExceptionOutlets(final CustomerId mobo) {
		throw new UnsupportedOperationException();
	}

	@Override
	public OutletId getOutletIDFromSite(OutletSiteId id) {
		// Passes today's date explicitly; the two-argument form would substitute it for null
		// anyway.
		return getOutletIDFromSite(id, DateUtil.today());
	}

	/**
	 * Return the outlet code associated with a given Site Id
	 * 
	 * @param id a site id
	 * @return the outlet code associated with a given Site Id
	 */
	public OutletId getOutletIDFromSite(OutletSiteId id, Date date) {
		if (id == null || id.toString().isEmpty()) {
			return null;
		}
		if (date == null) {
			date = DateUtil.today();
		}
		final List<Outlet> outlets = outletDao.getSiteOutlets(id, date);
		// No outlet for the site throws EmptyResultDataAccessException with expected size 1. A
		// null or empty id instead returns null.
		if (outlets.isEmpty()) {
			/*
			 * If no entry is found, throw an exception to satisfy contract
			 */
			throw new EmptyResultDataAccessException(1);
		}
		// When several outlets share the site, the first one in the DAO's order is used.
		return outlets.get(0).getCode();
	}

	@Override
	public List<String> getCitiesWithOutlets(Region province) {
		// Sends the province's code as a string; a null province throws before the DAO is reached.
		return outletDao.getCitiesWithOutlets(province.getCode().toString());
	}
}
