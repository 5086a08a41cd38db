package cpdt.client.sortvalueextractor;

/**
 * <p>Sort</p>
 *
 * @param <E> the entity being sorted
 * @param <S> the property being sorted on
 */
public interface SortValueExtractor<E, S> {
    /**
     * @param obj the v object that contains the sort property
     * @return the value to sort, could be a java bean internal inner object or null
     */
    Object getSortValue(E obj);
    /**
     * Parses the stored string form. The abstract bases give null for null, empty or unparseable
     * text.
     */
    Object getSortValue(String sortValueAsString);
    S getSortCriteria();
    /**
     * Null values order first.
     */
    int compareStrings(String sortValueStr1, String sortValueStr2);
}
