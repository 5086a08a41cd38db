/*
 * Reads the Ontario calendar through CalendarSource in three ways: a working-day count over one
 * month, the holiday days of one month, and a holiday check on single dates.
 */
package cpdt.client.calendar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cpdt.client.TestProgram;
import cpdt.domain.calendar.CalendarSource;
import cpdt.domain.common.RegionCode;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Set;

import org.junit.jupiter.api.Test;

class CalendarServiceTest {

    private static final RegionCode ONTARIO = RegionCode.getInstance("ON");

    @Test
    void readsWorkingDaysAndHolidaysOfTheRegion() {
        CalendarSource calendar = TestProgram.bean(CalendarSource.class);
        // Both end dates belong to the range, which covers the whole month.
        assertEquals(21, calendar.getWorkingDaysInRangeInclusive(date(2024, 3, 1), date(2024, 3, 31), ONTARIO));
        // Holidays come back as days of the month, and the month argument is numbered from 1.
        assertEquals(Set.of(25, 26), calendar.getMonthHolidays(2024, 12, ONTARIO));
        assertTrue(calendar.isHoliday(date(2024, 12, 25), ONTARIO));
        assertFalse(calendar.isHoliday(date(2024, 12, 24), ONTARIO));
    }

    /**
     * GregorianCalendar numbers months from 0, so the helper subtracts one to accept the month as
     * usually written.
     */
    private static Date date(int year, int month, int day) {
        return new GregorianCalendar(year, month - 1, day).getTime();
    }
}
