package cpdt.domain.calendar;

import cpdt.domain.common.RegionCode;

import java.util.Date;
import java.util.Set;

public interface CalendarSource {

    int getWorkingDaysInRangeInclusive(Date startDate, Date endDate, RegionCode province);

    boolean isHoliday(Date date, RegionCode province);

    /**
     * Days of the month (1-based month) that are holidays in the province.
     */
    Set<Integer> getMonthHolidays(int year, int month, RegionCode province);
}
