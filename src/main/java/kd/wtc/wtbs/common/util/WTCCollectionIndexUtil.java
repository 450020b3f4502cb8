/*
 * Reads an element of an array by index, empty when the index is out of range or the element null.
 */
package kd.wtc.wtbs.common.util;

import java.util.Optional;

public class WTCCollectionIndexUtil {

    public static <T> Optional<T> getEleFromArr(T[] array, int index) {
        if (array == null || index < 0 || index >= array.length) {
            return Optional.empty();
        }
        return Optional.ofNullable(array[index]);
    }
}
