/*
 * Parses sort values held as text into Integer and orders two such strings numerically, leaving
 * extraction from an entity to subclasses. Null, empty and unparsable text become null, which
 * compareStrings puts before every number and treats as equal to one another.
 */
package cpdt.client.sortvalueextractor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sort around an Integer object
 *
 * @param <E> the entity beind
 * @param <S> the sort critera
 */
public abstract class AbstractIntSortValueExtractor<E,S> extends AbstractSortValueExtractor<E, S> {
    private final Logger logger;

    public AbstractIntSortValueExtractor(S sortCriteria) {
        super(sortCriteria);
        logger = LoggerFactory.getLogger(AbstractIntSortValueExtractor.class);
    }

    public Object getSortValue(String sortValueAsString) {
        // could be null or empty string
        if (sortValueAsString == null || sortValueAsString.length() == 0) {
            return null;
        } else {
            try {
                // Throws for text like "12a" or for values beyond int range such as "3000000000",
                // and both end as null below.
                return Integer.valueOf(sortValueAsString);
            } catch (Exception ex) {
                logger.warn("Cannot parse " + sortValueAsString, ex);
                return null;
            }
        }
    }

    public int compareStrings(String sortValueStr1, String sortValueStr2) {
        Integer int1 = (Integer) getSortValue(sortValueStr1);
        Integer int2 = (Integer) getSortValue(sortValueStr2);
        if (int1 == null && int2 == null) {
            return 0;
        } else if (int1 == null && int2 != null) {
            return -1;
        } else if (int1 != null && int2 == null) {
            return 1;
        } else {
            // Numeric rather than textual, so "9" sorts before "10".
            return int1.compareTo(int2);
        }
    }
}
