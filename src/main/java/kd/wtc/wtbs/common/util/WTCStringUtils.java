/*
 * Null-safe checks on strings, and joins of texts.
 */
package kd.wtc.wtbs.common.util;

import java.util.Arrays;
import java.util.Objects;
import java.util.stream.Collectors;

public class WTCStringUtils {

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }

    public static boolean equals(String left, String right) {
        return Objects.equals(left, right);
    }

    /**
     * The texts one after another, nulls as empty.
     */
    public static String joinStr(Object... texts) {
        return Arrays.stream(texts).map(text -> text == null ? "" : text.toString()).collect(Collectors.joining());
    }

    /**
     * The texts joined by commas.
     */
    public static String joinOnComma(String... texts) {
        return String.join(",", texts);
    }
}
