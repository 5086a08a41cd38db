/*
 * Answers calendar queries by calling one of two remote calendar services and reading numbers out
 * of their XML replies with regular expressions. The mail service is used unless the client
 * state's category group is one of the two shipping groups, in which case the ship service is
 * used. Dates are formatted with the inherited DATE_PARAM_FORMAT, and a null region or date is
 * sent as a null path value. The inherited client state and both services must be set before use.
 */
package cpdt.client.calendar.dao.http;

import cpdt.client.calendar.dao.CalendarDao;
import cpdt.client.remote.HttpDao;
import cpdt.domain.common.RegionCode;
import cpdt.domain.shipping.ShippingConst;

import java.util.Date;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * HTTP calendar implementation.
 */
public class HttpCalendarDao extends HttpDao<Object> implements CalendarDao {

    private CalendarShipRemoteService calendarShipRemoteService;
    private CalendarMailRemoteService calendarMailRemoteService;

    /**
     * Only validates that the reply holds one holidays element with zero or more day elements of
     * one or two digits; the day numbers themselves are read with the day pattern.
     */
    private static final Pattern GET_MONTH_HOLIDAYS_RESPONSE_PATTERN = Pattern
            .compile("<holidays>\\s*(<day>\\s*(\\d{1,2})\\s*</day>\\s*)*</holidays>");

    private static final Pattern GET_MONTH_HOLIDAYS_DAY_PATTERN = Pattern
            .compile("<day>\\s*(\\d{1,2})\\s*</day>");

    /**
     * Counts of any number of digits match.
     */
    private static final Pattern WORKING_DAYS_RESPONSE_PATTERN = Pattern
            .compile("<working-days>\\s*(\\d+)\\s*</working-days>");
    /**
     * {@inheritDoc}
     */
    @Override
    public int getWorkingDaysInRangeInclusive(Date startDate, Date endDate, RegionCode province) {
        String xml;
        // Any category group other than the two shipping groups, including a null code, routes the
        // call to the mail service.
        if (!ShippingConst.SHIPPING_CATEGORY_GROUP.equals(clientState.getCategoryGroupCode())
                && !ShippingConst.ONE_STEP_SHIPPING_CATEGORY_GROUP
                        .equals(clientState.getCategoryGroupCode())) {
            xml = calendarMailRemoteService.getWorkingDaysInRangeInclusive(
                    Objects.toString(province, null),
                    startDate == null ? null : DATE_PARAM_FORMAT.format(startDate),
                    endDate == null ? null : DATE_PARAM_FORMAT.format(endDate));
        } else {
            xml = calendarShipRemoteService.getWorkingDaysInRangeInclusive(
                    Objects.toString(province, null),
                    startDate == null ? null : DATE_PARAM_FORMAT.format(startDate),
                    endDate == null ? null : DATE_PARAM_FORMAT.format(endDate));
        }

        // find searches anywhere in the reply, so text around the element is tolerated; for
        // example "<working-days> 12 </working-days>" yields 12.
        Matcher matcher = WORKING_DAYS_RESPONSE_PATTERN.matcher(xml);
        if (!matcher.find()) {
            throw new IllegalStateException("invalid response");
        }

        String countStr = matcher.group(1);
        // The pattern allows only digits.
        return Integer.valueOf(countStr);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Set<Integer> getMonthHolidays(int year, int month, RegionCode province) {
        Set<Integer> holidays = new HashSet<Integer>();

        String xml;
        if (!ShippingConst.SHIPPING_CATEGORY_GROUP.equals(clientState.getCategoryGroupCode())
                && !ShippingConst.ONE_STEP_SHIPPING_CATEGORY_GROUP
                        .equals(clientState.getCategoryGroupCode())) {
            xml = calendarMailRemoteService.getMonthHolidays(Objects.toString(province, null), year,
                    month);
        } else {
            xml = calendarShipRemoteService.getMonthHolidays(Objects.toString(province, null), year,
                    month);
        }

        // A reply without a well-formed holidays element raises IllegalStateException instead of
        // giving an empty set, while "<holidays></holidays>" passes and yields an empty set.
        Matcher matcherAllXML = GET_MONTH_HOLIDAYS_RESPONSE_PATTERN.matcher(xml);
        if (!matcherAllXML.find()) {
            throw new IllegalStateException("invalid response");
        }

        // Days are collected from every day element in the reply into a set, so a repeated day
        // counts once; for example, days 1, 25 and 25 give {1, 25}.
        Matcher matcherDay = GET_MONTH_HOLIDAYS_DAY_PATTERN.matcher(xml);
        while (matcherDay.find()) {
            String dayStr = matcherDay.group(1);
            holidays.add(Integer.valueOf(dayStr));
        }

        return holidays;
    }

    /**
     * @param calendarShipRemoteService the calendarShipRemoteService to set
     */
    public void setCalendarShipRemoteService(CalendarShipRemoteService calendarShipRemoteService) {
        this.calendarShipRemoteService = calendarShipRemoteService;
    }

    /**
     * @param calendarMailRemoteService the calendarMailRemoteService to set
     */
    public void setCalendarMailRemoteService(CalendarMailRemoteService calendarMailRemoteService) {
        this.calendarMailRemoteService = calendarMailRemoteService;
    }

}
