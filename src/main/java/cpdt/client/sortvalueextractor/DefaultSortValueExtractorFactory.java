package cpdt.client.sortvalueextractor;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>Default implementation for the SortValueExtractorFactory</p>
 *
 * @param <E> the entity being sorted
 * @param <S> the property being sorted on
 */
public class DefaultSortValueExtractorFactory<E, S> implements SortValueExtractorFactory<E, S> {

    private Map<S, SortValueExtractor<E, S>> map = new HashMap<S, SortValueExtractor<E, S>>();

    protected void register(SortValueExtractor<E, S> sortValueExtractor) {
        // Keyed by getSortCriteria(), so S needs consistent equals and hashCode. A second
        // extractor for the same criteria throws.
        SortValueExtractor<E, S> old = map.putIfAbsent(sortValueExtractor.getSortCriteria(), sortValueExtractor);
        if (old != null) {
            throw new IllegalArgumentException("already have an extractor for " + sortValueExtractor.getSortCriteria());
        }
    }

    public SortValueExtractor<E, S> getExtractor(S sortStyle) {
        // Null when nothing was registered for sortStyle.
        return map.get(sortStyle);
    }

}
