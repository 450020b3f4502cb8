/*
 * Null-safe string helpers: comparison, joining and blank checks.
 */
package kd.wtc.wtbs.common.util.third.util;

import java.util.Iterator;

public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * Compares by toString, so a String and a StringBuilder with the same characters are equal;
     * the identity check makes two nulls equal, while null against any text is unequal.
     */
    public static boolean equals(CharSequence left, CharSequence right) {
        if (left == right) {
            return true;
        }
        return left != null && right != null && left.toString().equals(right.toString());
    }

    /**
     * Goes through the candidates in order with equals, so a null text matches a null candidate;
     * no candidates gives false.
     */
    public static boolean equalsAny(CharSequence text, CharSequence... candidates) {
        for (CharSequence candidate : candidates) {
            if (equals(text, candidate)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares with null before any text.
     */
    public static int compare(String left, String right) {
        // Two nulls give 0, a null left -1 and a null right 1; otherwise String.compareTo, so "a"
        // against "b" is negative.
        if (left == null || right == null) {
            return left == right ? 0 : (left == null ? -1 : 1);
        }
        return left.compareTo(right);
    }

    /**
     * A null item becomes empty text and the separator goes only between items, so [a, null, b]
     * with "," gives "a,,b"; an empty iterable gives "" and a null one gives null.
     */
    public static String join(Iterable<?> items, String separator) {
        if (items == null) {
            return null;
        }
        StringBuilder text = new StringBuilder();
        for (Iterator<?> it = items.iterator(); it.hasNext(); ) {
            Object item = it.next();
            text.append(item == null ? "" : item);
            if (it.hasNext()) {
                text.append(separator);
            }
        }
        return text.toString();
    }

    /**
     * trim strips every character up to space, so "  " and "\t" count as blank.
     */
    public static boolean isNotBlank(CharSequence text) {
        return text != null && text.toString().trim().length() > 0;
    }
}
