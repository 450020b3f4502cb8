/*
 * List operations that keep the order and duplicates of the first list.
 */
package kd.wtc.wtbs.common.util.third.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class ListUtils {

    private ListUtils() {
    }

    /**
     * The elements of the collection that are not in remove, in order and with duplicates.
     */
    public static <E> List<E> removeAll(Collection<E> collection, Collection<?> remove) {
        List<E> list = new ArrayList<>();
        for (E element : collection) {
            if (!remove.contains(element)) {
                list.add(element);
            }
        }
        return list;
    }
}
