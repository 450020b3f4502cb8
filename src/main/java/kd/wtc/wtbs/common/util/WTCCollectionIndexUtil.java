/*
 * Index access to lists and arrays that gives an empty Optional instead of failing when there is no
 * element.
 */
package kd.wtc.wtbs.common.util;

import java.util.List;
import java.util.Optional;

public class WTCCollectionIndexUtil {

    /**
     * @return the element at idx, empty if the list is null, idx is out of range or the element is null
     */
    public static <T> Optional<T> getEleFromList(List<T> list, int idx) {
        if (list == null || idx < 0 || idx >= list.size()) {
            return Optional.empty();
        }
        return Optional.ofNullable(list.get(idx));
    }

    /**
     * @return the element at index, empty if the array is null, index is out of range or the element is null
     */
    public static <T> Optional<T> getEleFromArr(T[] array, int index) {
        if (array == null || index < 0 || index >= array.length) {
            return Optional.empty();
        }
        return Optional.ofNullable(array[index]);
    }
}
