/*
 * Turns sort values held as text in a year-month-day pattern into Date objects and orders two such
 * strings by date. Extracting the value from an entity is left to subclasses. compareStrings
 * reuses getSortValue, so null, empty and unparsable text all become null and sort before every
 * valid date.
 */
package cpdt.client.sortvalueextractor;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sort around a Date object
 *
 * @param <E> the entity beind
 * @param <S> the sort critera
 */
public abstract class AbstractDateSortValueExtractor<E, S> extends AbstractSortValueExtractor<E, S> {
    private final Logger logger;
    private DateFormat dateFormat;

    public AbstractDateSortValueExtractor(S sortCriteria) {
        super(sortCriteria);
        logger = LoggerFactory.getLogger(AbstractDateSortValueExtractor.class);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // With leniency off, an out-of-range month or day makes parse fail instead of rolling over
        // into a later date.
        dateFormat.setLenient(false);
    }

    public Object getSortValue(String sortValueAsString) {
        // could be null or empty string
        if (sortValueAsString == null || sortValueAsString.length() == 0) {
            return null;
        } else {
            try {
                return dateFormat.parse(sortValueAsString);
            } catch (Exception ex) {
                // The failure is logged and swallowed, so a bad value sorts like an empty one.
                logger.warn("Cannot parse " + sortValueAsString, ex);
                return null;
            }
        }
    }

    public int compareStrings(String sortValueStr1, String sortValueStr2) {
        Date date1 = (Date) getSortValue(sortValueStr1);
        Date date2 = (Date) getSortValue(sortValueStr2);
        if (date1 == null && date2 == null) {
            return 0;
        } else if (date1 == null && date2 != null) {
            return -1;
        } else if (date1 != null && date2 == null) {
            return 1;
        } else {
            return date1.compareTo(date2);
        }
    }

}
