/*
 * Manages cost centres by passing reads, creates and deletes to a CostCentreDao. Before an id
 * reaches the DAO, create checks it in order: a null or empty id is rejected with M1236, and an id
 * containing a forbidden character is rejected with M1624. prefetch reacts only to a successful
 * login.
 */
package cpdt.client.costcentre.service.impl;

import cpdt.client.costcentre.dao.CostCentreDao;
import cpdt.client.costcentre.service.CostCentreService;
import cpdt.client.costcentre.service.CostCentreSource;
import cpdt.client.exception.ClientCommonException;
import cpdt.client.util.Prefetchable;
import cpdt.domain.common.CostCentreId;
import cpdt.rule.util.ApplicationMessages;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/**
 * This class represents the service that deals with managing CostCentres
 */
public class CostCentreServiceImpl implements CostCentreSource, CostCentreService, Prefetchable {

	private CostCentreDao costCentreDao;
	/**
	 * Matches any id whose text contains at least one of & | @ ` ~ \ ! % * < >. For example,
	 * "CC&1" is rejected while "CC-1" passes. The case-insensitive flag has no effect on these
	 * symbols.
	 */
	private static final Pattern COST_CENTER_PATTERN = Pattern.compile("^.*[&|@|`|~|\\\\||!|%|\\*|<|>].*$", Pattern.CASE_INSENSITIVE);

	@Override
    	@NotNull
    	public List<CostCentreId> getAllIds() {
        	return costCentreDao.getAllIds();
    	}

	/**
	 * Sets the {@link CostCentreDao}.
	 * @param costCentreDao The CostCentreDao
	 */
	public void setCostCentreDao(CostCentreDao costCentreDao) {
		this.costCentreDao = costCentreDao;
	}

	@Override
	public void create(CostCentreId costCentreId) {
		// Runs before the pattern check, so a null id never reaches toString() in the matcher.
		if(costCentreId == null || costCentreId.toString().length() == 0) {
			throw new ClientCommonException(ApplicationMessages.M1236);
		}
		Matcher m = COST_CENTER_PATTERN.matcher(costCentreId.toString());
		if(m.matches()) {
			throw new ClientCommonException(ApplicationMessages.M1624);
		}
		// Reached only when both checks pass.
		this.costCentreDao.create(costCentreId);
	}

	@Override
	public void delete(CostCentreId costCentreId) {
		this.costCentreDao.delete(costCentreId);

	}

	@Override
	public void prefetch(FetchedOnEvent onEvent) {
		// Every other event is ignored, and the list fetched here is discarded.
		if (FetchedOnEvent.ON_SUCCESSFUL_LOGIN.equals(onEvent)) {
        	this.getAllIds();
    	}

	}

}
