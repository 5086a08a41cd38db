/*
 * Serves outlet lookups by calling OutletRemoteService and OutletTypeRemoteService, then mapping
 * DTOs to domain objects with OutletDtoToDomainConverterImpl. Dates are formatted with
 * LocalDateConverter before they are sent. Every method uses the same error policy. A
 * DataRetrievalFailureException means "not found" and yields an empty result, or for a single
 * outlet a placeholder. A ClientCommonException is rethrown as is. Anything else is wrapped in a
 * RuntimeException.
 */
package cpdt.client.outlet.dao.http;

import cpdt.client.exception.ClientCommonException;
import cpdt.client.outlet.dao.OutletDao;
import cpdt.client.remote.service.LocalDateConverter;
import cpdt.domain.common.MailingAddress;
import cpdt.domain.common.Outlet;
import cpdt.domain.common.OutletId;
import cpdt.domain.common.OutletSiteId;
import cpdt.domain.common.OutletType;
import cpdt.domain.common.OutletTypeCode;
import cpdt.domain.outlet.OutletFilter;
import cpdt.domain.outlet.dto.DtoOutlet;
import cpdt.domain.outlet.dto.DtoOutletType;
import cpdt.domain.util.DateUtil;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataRetrievalFailureException;

/**
 * Outlet DAO using HTTP Rest service.
 */
public class HttpOutletDao implements OutletDao {

	private final OutletDtoToDomainConverterImpl outletDtoToDomainConverter;
	private final LocalDateConverter localDateConverter;
	private final OutletRemoteService outletRemoteService;
	private final OutletTypeRemoteService outletTypeRemoteService;
	private final Logger logger = LoggerFactory.getLogger(HttpOutletDao.class);

	public HttpOutletDao(final OutletDtoToDomainConverterImpl outletDtoToDomainConverter,
			final LocalDateConverter localDateConverter, final OutletRemoteService outletRemoteService,
			final OutletTypeRemoteService outletTypeRemoteService) {

		this.outletDtoToDomainConverter = outletDtoToDomainConverter;
		this.localDateConverter = localDateConverter;
		this.outletRemoteService = outletRemoteService;
		this.outletTypeRemoteService = outletTypeRemoteService;
	}

	/*
	 * (non-Javadoc)
	 * @see cpdt.client.outlet.dao.OutletDao#getOutlet(cpdt.domain.common.OutletId,
	 * java.util.Date)
	 */
	@Override
	public Outlet getOutlet(final OutletId outletId, final Date date) {
		// A null id, or one whose text is empty, short-circuits to null without a remote call.
		if (outletId == null || outletId.toString().isEmpty()) {
			return null;
		}

		try {
			// The outlet id and the formatted date are sent along with a constant "true" flag.
			final DtoOutlet dtoOutlet = outletRemoteService.getOutlet(outletId.toString(),
					localDateConverter.format(date), "true");

			return this.outletDtoToDomainConverter.convertOutlet(dtoOutlet);

		} catch (DataRetrievalFailureException cce) {
			logger.info("Cannot find outlet {} for date {}", outletId, date);

			// Yesterday is one calendar day before DateUtil.today(). Both the start and expiry
			// dates are set to it, so the placeholder's validity window has already passed.
			final Date today = DateUtil.today();
			final Calendar cal = Calendar.getInstance();
			cal.setTime(today);
			cal.add(Calendar.DATE, -1);
			final Date yesterday = cal.getTime();

			final MailingAddress address = new MailingAddress();
			return new Outlet(outletId, new OutletSiteId(outletId.toString()), "???", null, null, address, null,
					yesterday, yesterday, null, null);

		} catch (ClientCommonException cce) {
			throw cce;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * cpdt.client.outlet.dao.OutletDao#getNearestOutlets(cpdt.domain.outlet.
	 * OutletFilter)
	 */
	@Override
	public List<Outlet> getNearestOutlets(final OutletFilter filter) {
		// A null filter fails on the first getter inside the try, and so surfaces as a
		// RuntimeException.
		try {
			// Numeric and code fields are stringified with null kept as null. The city is already
			// a String and is passed directly. The second-to-last argument is always null, and the
			// last one is the constant "true".
			final List<DtoOutlet> dtoOutlets = this.outletRemoteService.getNearestOutlets(
					Objects.toString(filter.getRuleId(), null), Objects.toString(filter.getSiteId(), null),
					Objects.toString(filter.getProductId(), null), Objects.toString(filter.getSizeClassCode(), null),
					Objects.toString(filter.getPrepTypeCode(), null), Objects.toString(filter.getPreSortCode(), null),
					localDateConverter.format(filter.getDepositDate()),
					Objects.toString(filter.getPieceCount(), null),
					Objects.toString(filter.getContainerCount(), null),
					Objects.toString(filter.getMonoskidCount(), null),
					Objects.toString(filter.getProvinceCode(), null),
					filter.getCity(),
					Objects.toString(filter.getPostalCode(), null), 
					Objects.toString(filter.getMOBO(), null), 
					Objects.toString(filter.getMaxDistanceKm(), null), null,
					"true");

			final List<Outlet> outlets = dtoOutlets.stream()
					.map((dto) -> this.outletDtoToDomainConverter.convertOutlet(dto)).collect(Collectors.toList());
			return outlets;

		} catch (DataRetrievalFailureException cce) {
			logger.info("Cannot find outlet with provided filter.");

			return Collections.emptyList();
		} catch (ClientCommonException cce) {
			throw cce;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see cpdt.client.outlet.dao.OutletDao#getCitiesWithOutlets(java.lang.String)
	 */
	@Override
	public List<String> getCitiesWithOutlets(final String provinceCd) {
		// A null province returns an empty list without a remote call.
		if (provinceCd == null) {
			return Collections.emptyList();
		}

		try {
			return this.outletRemoteService.getOutletCities(provinceCd);

		} catch (DataRetrievalFailureException cce) {
			logger.info("Cannot find cities with outlets for province{} ", provinceCd);

			return Collections.emptyList();
		} catch (ClientCommonException cce) {
			throw cce;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see cpdt.client.outlet.dao.OutletDao#getOutletTypes()
	 */
	@Override
	public Map<OutletTypeCode, OutletType> getOutletTypes() {
		try {
			final List<DtoOutletType> dtoOutletTypes = this.outletTypeRemoteService.getOutletTypes();
			// A plain HashMap is returned on success and can be modified by callers. The not-found
			// path returns an immutable empty map instead.
			final Map<OutletTypeCode, OutletType> outletTypeMap = new HashMap<>();

			dtoOutletTypes.stream().map(dto -> this.outletDtoToDomainConverter.convertOutletType(dto))
					.collect(Collectors.toList()).forEach((entry) -> {
						// Keyed by type code. A repeated code keeps the last converted entry, and
						// the returned previous value is ignored.
						final OutletType type = outletTypeMap.put(entry.getOutletTypeCode(), entry);
					});

			return outletTypeMap;

		} catch (DataRetrievalFailureException cce) {
			logger.info("Cannot find outlet types.");

			return Collections.emptyMap();
		} catch (ClientCommonException cce) {
			throw cce;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * cpdt.client.outlet.dao.OutletDao#getSiteOutlets(cpdt.domain.common.OutletSiteId
	 * , java.util.Date)
	 */
	@Override
	public List<Outlet> getSiteOutlets(final OutletSiteId siteId, final Date date) {
		// A null or empty site id yields an empty list without a remote call.
		if (siteId == null || siteId.toString().isEmpty()) {
			return Collections.emptyList();
		}

		try {
			// The third argument is always null here, and the last one is the constant "true".
			final List<DtoOutlet> dtoOutlets = this.outletRemoteService.getSiteOutlets(siteId.toString(),
					localDateConverter.format(date), null, "true");
			final List<Outlet> outlets = dtoOutlets.stream()
					.map((dto) -> this.outletDtoToDomainConverter.convertOutlet(dto)).collect(Collectors.toList());
			return outlets;

		} catch (DataRetrievalFailureException cce) {
			logger.info("Cannot find outlet for site {} for date {}", siteId, date);

			return Collections.emptyList();
		} catch (ClientCommonException cce) {
			throw cce;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
