/*
 * Serializable description of one outlet: its ids, name, type, business name, address, language,
 * validity dates, postal code and per-day opening hours. Instances are either built empty by the
 * no-argument constructor or filled at once by the all-field constructor. Only the code and site
 * id can be read back. OperatingHours holds one day's times as plain strings, with the lunch break
 * between them.
 */
package cpdt.domain.common;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

public class Outlet implements Serializable {
    private static final long serialVersionUID = 1L;

    private OutletId code;
    private OutletSiteId siteId;
    private String name;
    private OutletTypeCode typeCode;
    private String businessName;
    private MailingAddress address;
    private String language;
    private Date startDate;
    private Date expiryDate;
    /**
     * Keyed by day; the constructor keeps the caller's map reference, so later changes to that map
     * show here.
     */
    private Map<DayOfWeek, OperatingHours> operatingHours;
    private PostalCode postalCode;

    public Outlet() {
    }

    /**
     * Stores every argument as given, with no checks, so any of them may be null.
     */
    public Outlet(OutletId code, OutletSiteId siteId, String name, OutletTypeCode typeCode, String businessName,
            MailingAddress address, String language, Date startDate, Date expiryDate,
            Map<DayOfWeek, OperatingHours> operatingHours, PostalCode postalCode) {
        this.code = code;
        this.siteId = siteId;
        this.name = name;
        this.typeCode = typeCode;
        this.businessName = businessName;
        this.address = address;
        this.language = language;
        this.startDate = startDate;
        this.expiryDate = expiryDate;
        this.operatingHours = operatingHours;
        this.postalCode = postalCode;
    }

    public OutletId getCode() {
        return code;
    }

    public OutletSiteId getSiteId() {
        return siteId;
    }

    /** Opening hours of one day, with the lunch break. */
    public static class OperatingHours implements Serializable {
        private static final long serialVersionUID = 1L;

        private String openTime;
        private String closeTimeLunch;
        private String openTimeLunch;
        private String closeTime;

        public OperatingHours() {
        }

        /**
         * Takes the times in day order: open, lunch close, lunch reopen, close; swapping the two
         * middle arguments puts them in the wrong fields.
         */
        public OperatingHours(String openTime, String closeTimeLunch, String openTimeLunch, String closeTime) {
            this.openTime = openTime;
            this.closeTimeLunch = closeTimeLunch;
            this.openTimeLunch = openTimeLunch;
            this.closeTime = closeTime;
        }
    }
}
