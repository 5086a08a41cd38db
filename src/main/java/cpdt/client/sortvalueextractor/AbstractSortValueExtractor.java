package cpdt.client.sortvalueextractor;

/**
 * Base for sort value extractors, holding the sort criteria.
 *
 * @param <E> the entity being sorted
 * @param <S> the property being sorted on
 */
public abstract class AbstractSortValueExtractor<E,S> implements SortValueExtractor<E, S> {

    private S sortCriteria;

    /**
     * The given criteria is the key DefaultSortValueExtractorFactory registers this extractor
     * under.
     */
    public AbstractSortValueExtractor(S sortCriteria) {
        this.sortCriteria = sortCriteria;
    }

    public S getSortCriteria() {
        return sortCriteria;
    }

}
