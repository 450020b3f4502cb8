/*
 * Host stand-in: the platform's null-safe string helpers.
 */
package kd.bos.dataentity.utils;

import java.util.Objects;

/**
 * Null-tolerant string helpers; substring raises a negative start to zero and keeps the end within
 * the text.
 */
public class StringUtils {

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }

    public static boolean equals(String left, String right) {
        return Objects.equals(left, right);
    }

    public static int indexOf(String text, String search) {
        return text == null || search == null ? -1 : text.indexOf(search);
    }

    public static String substring(String text, int start, int end) {
        return text == null ? null : text.substring(Math.max(start, 0), Math.min(Math.max(end, 0), text.length()));
    }
}
