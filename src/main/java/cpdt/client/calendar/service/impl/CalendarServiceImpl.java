/*
 * Serves calendar queries by forwarding them to a CalendarDao given at construction; the holiday
 * check for a single date is built on that month's holiday set.
 */
package cpdt.client.calendar.service.impl;

import cpdt.client.calendar.dao.CalendarDao;
import cpdt.domain.calendar.CalendarSource;
import cpdt.domain.common.RegionCode;

import java.util.Calendar;
import java.util.Date;
import java.util.Set;

/**
 * Default implementation based on {@link CalendarDao}.
 */
public class CalendarServiceImpl implements CalendarSource {

    private CalendarDao dao;

    public CalendarServiceImpl(CalendarDao dao) {
        this.dao = dao;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getWorkingDaysInRangeInclusive(Date startDate, Date endDate, RegionCode province) {
        return dao.getWorkingDaysInRangeInclusive(startDate, endDate, province);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isHoliday(Date date, RegionCode province) {
        // The year, month and day are read in the JVM's default time zone.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        int year = cal.get(Calendar.YEAR);
        // Calendar months are zero-based, so one is added to match the one-based month the dao
        // expects; a date in March gives 3.
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);

        // Every check fetches the whole month's holiday set from the dao and then looks up the day
        // of month, for example 25, in that set.
        return getMonthHolidays(year, month, province).contains(day);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Set<Integer> getMonthHolidays(int year, int month, RegionCode province) {
        return dao.getMonthHolidays(year, month, province);
    }
}
