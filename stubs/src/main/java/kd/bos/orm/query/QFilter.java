/*
 * Host stand-in: a filter of a property, a compare type and a value, joined with others by and/or
 * (which change this filter in place and return it, evaluated left to right). The store evaluates
 * it on rows through the same dotted paths as DynamicObject.get; a path through entry rows matches
 * when any entry row matches. Property "1" is the literal 1.
 */
package kd.bos.orm.query;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final Pattern OF_FORM = Pattern.compile("\\s*([\\w.]+)\\s*(=|!=|<>|>=|<=|>|<|not in|in|like)\\s*\\?\\s*",
        Pattern.CASE_INSENSITIVE);

    private final String property;
    private final String cp;
    private final Object value;
    private final List<Object[]> nests = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp.trim().toLowerCase();
        this.value = value;
    }

    public QFilter(String property, String cp) {
        this(property, cp, null);
    }

    /**
     * Parses the form "property op ?" with one parameter.
     */
    public static QFilter of(String expression, Object... params) {
        // Only the single form "property op ?" parses here, and anything else throws. The
        // platform's QFilter.of also takes fuller expressions, such as "1=1" or several
        // placeholders joined by and/or.
        Matcher matcher = OF_FORM.matcher(expression);
        if (!matcher.matches()) {
            throw new IllegalArgumentException("unsupported filter: " + expression);
        }
        return new QFilter(matcher.group(1), matcher.group(2), params.length == 0 ? null : params[0]);
    }

    public QFilter and(QFilter filter) {
        if (filter != null) {
            nests.add(new Object[]{"and", filter});
        }
        return this;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter or(QFilter filter) {
        if (filter != null) {
            nests.add(new Object[]{"or", filter});
        }
        return this;
    }

    public QFilter or(String property, String cp, Object value) {
        return or(new QFilter(property, cp, value));
    }

    public String getProperty() {
        return property;
    }

    public String getCP() {
        return cp;
    }

    public Object getValue() {
        return value;
    }

    /**
     * Whether the row matches this filter and the filters joined to it.
     */
    public boolean test(DynamicObject row) {
        boolean result = testSelf(row);
        for (Object[] nest : nests) {
            boolean next = ((QFilter) nest[1]).test(row);
            result = "and".equals(nest[0]) ? result && next : result || next;
        }
        return result;
    }

    private boolean testSelf(DynamicObject row) {
        List<Object> candidates = "1".equals(property) ? Collections.singletonList(1) : resolve(row, property);
        for (Object candidate : candidates) {
            if (matches(candidate)) {
                return true;
            }
        }
        return false;
    }

    private boolean matches(Object actual) {
        if (cp.startsWith("<") && !"<>".equals(cp) || cp.startsWith(">")) {
            // nothing compares with a missing value
            if (plain(actual) == null || value == null) {
                return false;
            }
        }
        switch (cp) {
            case "=":
                return same(actual, value);
            case "!=":
            case "<>":
                return !same(actual, value);
            case "in":
                return contains(value, actual);
            case "not in":
                return !contains(value, actual);
            case ">":
                return compare(actual, value) > 0;
            case ">=":
                return compare(actual, value) >= 0;
            case "<":
                return compare(actual, value) < 0;
            case "<=":
                return compare(actual, value) <= 0;
            case "like":
                return actual != null && value != null && like(actual.toString(), value.toString());
            case "is null":
                return actual == null || actual.toString().trim().isEmpty();
            case "is not null":
                return actual != null && !actual.toString().trim().isEmpty();
            default:
                throw new IllegalArgumentException("unsupported compare type: " + cp);
        }
    }

    /**
     * The values a dotted path reaches in a row, fanning out over entry rows.
     */
    static List<Object> resolve(Object node, String path) {
        List<Object> out = new ArrayList<>();
        if (node instanceof Collection) {
            for (Object item : (Collection<?>) node) {
                out.addAll(resolve(item, path));
            }
            return out;
        }
        if (!(node instanceof DynamicObject)) {
            out.add("id".equalsIgnoreCase(path) ? node : null);
            return out;
        }
        DynamicObject row = (DynamicObject) node;
        if (row.values().keySet().stream().anyMatch(path::equalsIgnoreCase) || path.indexOf('.') < 0) {
            out.add(row.get(path));
            return out;
        }
        int dot = path.indexOf('.');
        Object head = row.get(path.substring(0, dot));
        if (head == null) {
            out.add(null);
            return out;
        }
        return resolve(head, path.substring(dot + 1));
    }

    private static Object plain(Object value) {
        if (value instanceof DynamicObject) {
            return ((DynamicObject) value).getPkValue();
        }
        return value;
    }

    static boolean same(Object left, Object right) {
        left = plain(left);
        right = plain(right);
        if (left == null || right == null) {
            return left == right;
        }
        if (left instanceof Number || right instanceof Number) {
            BigDecimal a = number(left);
            BigDecimal b = number(right);
            return a != null && b != null && a.compareTo(b) == 0;
        }
        if (left instanceof Boolean || right instanceof Boolean) {
            return bool(left) == bool(right);
        }
        if (left instanceof Date && right instanceof Date) {
            return ((Date) left).getTime() == ((Date) right).getTime();
        }
        return left.toString().equals(right.toString());
    }

    private static boolean contains(Object values, Object actual) {
        if (values == null) {
            return false;
        }
        if (values instanceof Collection) {
            for (Object each : (Collection<?>) values) {
                if (same(actual, each)) {
                    return true;
                }
            }
            return false;
        }
        if (values.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(values); i++) {
                if (same(actual, Array.get(values, i))) {
                    return true;
                }
            }
            return false;
        }
        return same(actual, values);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object left, Object right) {
        left = plain(left);
        right = plain(right);
        if ((left instanceof Number || right instanceof Number) && number(left) != null && number(right) != null) {
            return number(left).compareTo(number(right));
        }
        if (left instanceof Date && right instanceof Date) {
            return ((Date) left).compareTo((Date) right);
        }
        return ((Comparable) left.toString()).compareTo(right.toString());
    }

    private static BigDecimal number(Object value) {
        if (value instanceof BigDecimal) {
            return (BigDecimal) value;
        }
        if (value instanceof Number) {
            return new BigDecimal(value.toString());
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? BigDecimal.ONE : BigDecimal.ZERO;
        }
        try {
            return new BigDecimal(value.toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static boolean bool(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        String text = value.toString();
        return "1".equals(text) || "true".equalsIgnoreCase(text);
    }

    private static boolean like(String text, String pattern) {
        StringBuilder regex = new StringBuilder();
        for (char c : pattern.toCharArray()) {
            if (c == '%') {
                regex.append(".*");
            } else if (c == '_') {
                regex.append('.');
            } else {
                regex.append(Pattern.quote(String.valueOf(c)));
            }
        }
        return Pattern.compile(regex.toString(), Pattern.DOTALL).matcher(text).matches();
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(property + " " + cp + (value == null ? "" : " " + value));
        for (Object[] nest : nests) {
            text.append(' ').append(nest[0]).append(" (").append(nest[1]).append(')');
        }
        return text.toString();
    }
}
