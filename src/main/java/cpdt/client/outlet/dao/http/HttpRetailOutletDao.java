/*
 * Reads retail outlets and the cities that have them through RetailOutletRemoteService, and
 * converts DTOs with OutletDtoToDomainConverterImpl. Unlike HttpOutletDao, a ClientCommonException
 * here counts as "nothing found" and is turned into an empty list after an info log. Any other
 * exception is wrapped in a RuntimeException.
 */
package cpdt.client.outlet.dao.http;

import cpdt.client.exception.ClientCommonException;
import cpdt.client.outlet.dao.RetailOutletDao;
import cpdt.domain.common.RetailOutlet;
import cpdt.domain.outlet.dto.DtoRetailOutlet;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Retail Outlet DAO using HTTP Rest service.
 */
public class HttpRetailOutletDao implements RetailOutletDao {

	private final OutletDtoToDomainConverterImpl outletDtoToDomainConverter;
	private final RetailOutletRemoteService retailOutletRemoteService;
	private final Logger logger = LoggerFactory.getLogger(HttpRetailOutletDao.class);

	public HttpRetailOutletDao(OutletDtoToDomainConverterImpl outletDtoToDomainConverter, RetailOutletRemoteService retailOutletRemoteService) {
		this.outletDtoToDomainConverter = outletDtoToDomainConverter;
		this.retailOutletRemoteService = retailOutletRemoteService;
	}

	/*
	 * (non-Javadoc)
	 * @see cpdt.client.outlet.dao.RetailOutletDao#getOutlets()
	 */
	@Override
	public List<RetailOutlet> getOutlets() {
		try {
			// Fetches every retail outlet with no filter, then maps each one through
			// convertRetailOutlet, which puts the outlet name into the address.
			final List<DtoRetailOutlet> dtoRetailOutlets = this.retailOutletRemoteService.getAllRetailOutlets();
			final List<RetailOutlet> retailOutlets = dtoRetailOutlets.stream().map((dto) -> this.outletDtoToDomainConverter.convertRetailOutlet(dto)).collect(Collectors.toList());
			return retailOutlets;
		} catch (ClientCommonException cce) {
			logger.info("Cannot find retail outlets.");

			return Collections.emptyList();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see cpdt.client.outlet.dao.RetailOutletDao#getCitiesWithOutlets(java.lang.String)
	 */
	@Override
	public List<String> getCitiesWithOutlets(String provinceCd) {
		// A null province returns null, not an empty list, so callers must check for null. An
		// empty list comes only from a ClientCommonException.
		if (provinceCd == null) {
			return null;
		}
		
		try {
			return this.retailOutletRemoteService.getOutletCities(provinceCd);
		} catch (ClientCommonException cce) {
			logger.info("Cannot find cities with outlets for province {}", provinceCd);

			return Collections.emptyList();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

}
