/*
 * Uses the sort text itself as the value and orders strings with nulls first, leaving extraction
 * from an entity to subclasses.
 */
package cpdt.client.sortvalueextractor;

/**
 * Sort around a String object
 *
 * @param <E> the entity beind
 * @param <S> the sort critera
 */
public abstract class AbstractStringSortValueExtractor<E, S> extends AbstractSortValueExtractor<E, S> {
    public AbstractStringSortValueExtractor(S sortCriteria) {
        super(sortCriteria);
    }

    public Object getSortValue(String sortValueAsString) {
        return sortValueAsString;
    }

    public int compareStrings(String sortValueStr1, String sortValueStr2) {
        if (sortValueStr1 == null && sortValueStr2 == null) {
            return 0;
        } else if (sortValueStr1 == null && sortValueStr2 != null) {
            return -1;
        } else if (sortValueStr1 != null && sortValueStr2 == null) {
            return 1;
        } else {
            // Case-sensitive by character code, so "Z" precedes "a" and "10" precedes "9". An
            // empty string still sorts after null.
            return sortValueStr1.compareTo(sortValueStr2);
        }
    }

}
