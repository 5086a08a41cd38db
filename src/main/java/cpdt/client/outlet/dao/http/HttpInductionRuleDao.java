/*
 * Loads induction rules from InductionRuleRemoteService and converts each DTO to a domain
 * InductionRule with OutletDtoToDomainConverterImpl. The product-filtered query is the only method
 * that reaches the remote call. The full lookup reuses it with no filters and indexes the result
 * by rule id. A ClientCommonException from the remote side is treated as "no rules" and yields an
 * empty list.
 */
package cpdt.client.outlet.dao.http;

import cpdt.client.exception.ClientCommonException;
import cpdt.client.outlet.dao.InductionRuleDao;
import cpdt.domain.common.PreSortCode;
import cpdt.domain.common.PrepTypeCode;
import cpdt.domain.common.ProductId;
import cpdt.domain.common.SizeClassCode;
import cpdt.domain.outlet.InductionRule;
import cpdt.domain.outlet.InductionRuleId;
import cpdt.domain.outlet.dto.DtoInductionRule;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpInductionRuleDao implements InductionRuleDao {

	private final OutletDtoToDomainConverterImpl outletDtoToDomainConverter;
	private final InductionRuleRemoteService inductionRuleRemoteService;
	private final Logger logger = LoggerFactory.getLogger(HttpInductionRuleDao.class);
	
	public HttpInductionRuleDao(final OutletDtoToDomainConverterImpl outletDtoToDomainConverter, 
			final InductionRuleRemoteService inductionRuleRemoteService) {
		this.outletDtoToDomainConverter = outletDtoToDomainConverter;
		this.inductionRuleRemoteService = inductionRuleRemoteService;
	}


	/*
	 * (non-Javadoc)
	 * @see cpdt.client.outlet.dao.InductionRuleDao#getInductionRulesForProduct(cpdt.domain.common.ProductId, cpdt.domain.common.SizeClassCode, cpdt.domain.common.PrepTypeCode, cpdt.domain.common.PreSortCode)
	 */
	@Override
	public List<InductionRule> getInductionRulesForProduct(final ProductId productId, final SizeClassCode sizeClassCode, final PrepTypeCode prepTypeCode, final PreSortCode preSortCode) {
		// Any ClientCommonException raised by the call or the conversion becomes an empty list
		// after an info log. Any other exception is wrapped in a RuntimeException.
		try {
			// Each filter argument is stringified, and null values stay null.
			final List<DtoInductionRule> dtoInductionRules = this.inductionRuleRemoteService.getInductionRules(Objects.toString(productId, null), Objects.toString(sizeClassCode, null), Objects.toString(prepTypeCode, null), Objects.toString(preSortCode, null));
			List<InductionRule> inductionRules = dtoInductionRules.stream().map((dto) -> this.outletDtoToDomainConverter.convertInductionRule(dto)).collect(Collectors.toList());
			return inductionRules;
		} catch (ClientCommonException cce) {
			logger.info("Cannot find induction rules for product {} with {} {} {}", productId, sizeClassCode, prepTypeCode, preSortCode);
			return Collections.emptyList();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see cpdt.client.outlet.dao.InductionRuleDao#getInductionRules()
	 */
	@Override
	public Map<InductionRuleId, InductionRule> getInductionRules() {
		// Passing all four filters as null asks the remote service for every rule.
		final List<InductionRule> inductionRules = this.getInductionRulesForProduct(null, null, null, null);
		// The map is presized to the rule count. If two rules share an id, the later one
		// overwrites the earlier.
		final Map<InductionRuleId, InductionRule> map = new HashMap<>(inductionRules.size());
		for (final InductionRule inductionRule : inductionRules) {
			map.put(inductionRule.getId(), inductionRule);
		}
		// Callers get a read-only view; put on the returned map throws
		// UnsupportedOperationException.
		return Collections.unmodifiableMap(map);
	}

}
