package cpdt.client.sortvalueextractor;

/**
 * <p>A factory fro retrieving a SortValueExtractor</p>
 *
 * @param <E> the entity being sorted
 * @param <S> the property being sorted on
 */
public interface SortValueExtractorFactory<E, S> {
    /**
     * @param sortStyle the instance
     * @return null if no extractor
     */
    SortValueExtractor<E, S> getExtractor(S sortStyle);
}
