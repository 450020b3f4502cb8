/*
 * Evaluates a rendered rule expression made of the literals true and false, brackets, & (and) and
 * | (or), such as (true&false)|true. & binds tighter than |, as in Java, and brackets group; blanks
 * are ignored. A text that is empty or not of this form throws IllegalArgumentException.
 */
package kd.wtc.wtbs.business.personfilter.utils;

public class WTCBooleanPareUtils {

    public static boolean dealBrackets(String express) {
        if (express == null) {
            throw new IllegalArgumentException("empty expression");
        }
        Parser parser = new Parser(express.replaceAll("\\s", ""));
        boolean result = parser.or();
        if (parser.pos != parser.text.length()) {
            throw new IllegalArgumentException("unexpected '" + parser.text.charAt(parser.pos) + "' in " + express);
        }
        return result;
    }

    /**
     * Recursive descent over or := and ('|' and)*, and := operand ('&' operand)*,
     * operand := true | false | '(' or ')'.
     */
    private static class Parser {
        private final String text;
        private int pos;

        Parser(String text) {
            this.text = text;
        }

        boolean or() {
            boolean result = and();
            while (next('|')) {
                // both sides are read, so a malformed right side is found even when the left is true
                boolean right = and();
                result = result || right;
            }
            return result;
        }

        boolean and() {
            boolean result = operand();
            while (next('&')) {
                boolean right = operand();
                result = result && right;
            }
            return result;
        }

        boolean operand() {
            if (next('(')) {
                boolean result = or();
                if (!next(')')) {
                    throw new IllegalArgumentException("missing ')' in " + text);
                }
                return result;
            }
            if (text.startsWith("true", pos)) {
                pos += 4;
                return true;
            }
            if (text.startsWith("false", pos)) {
                pos += 5;
                return false;
            }
            throw new IllegalArgumentException("expected true, false or '(' at " + pos + " in " + text);
        }

        private boolean next(char c) {
            if (pos < text.length() && text.charAt(pos) == c) {
                pos++;
                return true;
            }
            return false;
        }
    }
}
