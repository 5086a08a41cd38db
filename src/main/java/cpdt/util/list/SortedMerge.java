package cpdt.util.list;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class SortedMerge {

    private SortedMerge() {
    }

    /**
     * Both lists in one, ordered by the comparator. Neither list needs to be sorted; equal
     * elements keep their order, those of the first list first. A null list counts as empty.
     */
    public static <T> List<T> merge(List<? extends T> first, List<? extends T> second,
            Comparator<? super T> comparator) {
        List<T> merged = new ArrayList<T>();
        if (first != null) {
            merged.addAll(first);
        }
        if (second != null) {
            merged.addAll(second);
        }
        merged.sort(comparator);
        return merged;
    }
}
