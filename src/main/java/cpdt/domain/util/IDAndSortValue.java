/*
 * Pairs an id of any type with the string its list is sorted by, so a list can be ordered by that
 * string and then reduced to ids in the same order; null parts are allowed in equality and
 * hashing.
 */
package cpdt.domain.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * An id with the string its list is sorted by; equal when both parts are equal.
 */
public class IDAndSortValue<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private final T id;
    private final String sortValue;

    public IDAndSortValue(T id, String sortValue) {
        this.id = id;
        this.sortValue = sortValue;
    }

    public T getId() {
        return id;
    }

    public String getSortValue() {
        return sortValue;
    }

    /**
     * The ids of the list, in the list's order.
     */
    public static <T> List<T> extractIDs(List<IDAndSortValue<T>> idAndSortValues) {
        // Sized to the input so the list never grows; a null list, or a null element reaching
        // getId, throws NullPointerException.
        List<T> ids = new ArrayList<T>(idAndSortValues.size());
        for (IDAndSortValue<T> idAndSortValue : idAndSortValues) {
            ids.add(idAndSortValue.getId());
        }
        return ids;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof IDAndSortValue)) {
            return false;
        }
        IDAndSortValue<?> other = (IDAndSortValue<?>) obj;
        return Objects.equals(id, other.id) && Objects.equals(sortValue, other.sortValue);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, sortValue);
    }

    @Override
    public String toString() {
        // For example, id 7 with sort value "abc" prints "7:abc"; a null part prints as "null".
        return id + ":" + sortValue;
    }
}
