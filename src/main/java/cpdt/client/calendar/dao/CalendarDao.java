package cpdt.client.calendar.dao;

import cpdt.domain.common.RegionCode;

import java.util.Date;
import java.util.Set;

/**
 * A DAO providing calendar services.
 *
 */
public interface CalendarDao {

    /**
     * {@linkplain cpdt.domain.calendar.CalendarSource#getWorkingDaysInRangeInclusive(Date, Date, cpdt.domain.common.RegionCode)}
     */
    int getWorkingDaysInRangeInclusive(Date startDate, Date endDate, RegionCode province);

    /**
     * {@linkplain cpdt.domain.calendar.CalendarSource#getMonthHolidays(int, int, cpdt.domain.common.RegionCode)}
     */
    Set<Integer> getMonthHolidays(int year, int month, RegionCode province);

}
