package cpdt.client.calendar.dao.http;

import cpdt.client.remote.service.BaseShipRemoteService;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;

/**
 * Remote service for providing calendar operations for CPDT ship.
 *
 */
public interface CalendarShipRemoteService extends BaseShipRemoteService {

    /**
     * @param startDate formated start date (inclusive)
     * @param endDate formated end date (inclusive)
     */
    @Path("/workdays/{region}/{startdate}/{enddate}")
    @GET
    @Produces("application/vnd.cpc.ship-v1+xml")
    String getWorkingDaysInRangeInclusive(@PathParam("region") String region,
            @PathParam("startdate") String startDate, @PathParam("enddate") String endDate);

    /**
     * The response is raw XML text; the calling DAO expects a holidays element holding day
     * elements with one or two digit values.
     */
    @Path("/holidays/{region}/{year}/{month}")
    @GET
    @Produces("application/vnd.cpc.ship-v1+xml")
    String getMonthHolidays(@PathParam("region") String region, @PathParam("year") int year,
            @PathParam("month") int month);

}
