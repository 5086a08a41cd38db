package cpdt.domain.outlet.dto;

import cpdt.domain.common.DayOfWeek;

/**
 * Opening hours of one day; the times are the service's text as is.
 */
public class DtoOperatingHours {

    private DayOfWeek dayOfWeek;
    private String openTime;
    private String closeTimeLunch;
    private String openTimeLunch;
    private String closeTime;

    public DayOfWeek getDayOfWeek() {
        return dayOfWeek;
    }

    public String getOpenTime() {
        return openTime;
    }

    public String getCloseTimeLunch() {
        return closeTimeLunch;
    }

    public String getOpenTimeLunch() {
        return openTimeLunch;
    }

    public String getCloseTime() {
        return closeTime;
    }
}
