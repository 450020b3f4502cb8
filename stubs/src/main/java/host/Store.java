/*
 * Host stand-in: the in-memory data store behind every data call of the host (entity name -> id ->
 * row). Saving gives a row (and its entry rows) with id 0 a new id; queries return copies of the
 * rows of one entity that match all given filters (null filters skipped), so a change shows only
 * after a save. A reference to a row of a stored entity is read back as that row's latest saved
 * state.
 */
package host;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.id.ID;
import kd.bos.orm.query.QFilter;

public final class Store {

    private static final int REFERENCE_DEPTH = 3;

    private static final Map<String, Map<Long, DynamicObject>> TABLES = new ConcurrentHashMap<>();

    private Store() {
    }

    /**
     * Saves the row under its type's entity name and returns it with its id set.
     */
    public static DynamicObject save(DynamicObject row) {
        return save(row.getDynamicObjectType().getName(), row);
    }

    public static synchronized DynamicObject save(String entity, DynamicObject row) {
        assignIds(row);
        table(entity).put(id(row), copy(row, 0));
        return row;
    }

    /**
     * Copies of the rows of the entity that match all filters, in saving order.
     */
    public static synchronized List<DynamicObject> query(String entity, QFilter... filters) {
        List<DynamicObject> rows = new ArrayList<>();
        for (DynamicObject row : table(entity).values()) {
            DynamicObject current = copy(row, 0);
            if (matches(current, filters)) {
                rows.add(current);
            }
        }
        return rows;
    }

    public static synchronized DynamicObject get(String entity, Object id) {
        DynamicObject row = table(entity).get(toLong(id));
        return row == null ? null : copy(row, 0);
    }

    public static synchronized int delete(String entity, QFilter... filters) {
        List<DynamicObject> rows = query(entity, filters);
        rows.forEach(row -> table(entity).remove(id(row)));
        return rows.size();
    }

    public static synchronized void clear() {
        TABLES.clear();
    }

    private static boolean matches(DynamicObject row, QFilter... filters) {
        if (filters != null) {
            for (QFilter filter : filters) {
                if (filter != null && !filter.test(row)) {
                    return false;
                }
            }
        }
        return true;
    }

    private static Map<Long, DynamicObject> table(String entity) {
        return TABLES.computeIfAbsent(entity, name -> new LinkedHashMap<>());
    }

    private static void assignIds(DynamicObject row) {
        if (id(row) == 0L) {
            row.set("id", ID.genLongId());
        }
        for (Object value : row.values().values()) {
            if (value instanceof DynamicObjectCollection) {
                for (DynamicObject entry : (DynamicObjectCollection) value) {
                    assignIds(entry);
                }
            }
        }
    }

    private static long id(DynamicObject row) {
        return toLong(row.getPkValue());
    }

    private static long toLong(Object id) {
        if (id instanceof Number) {
            return ((Number) id).longValue();
        }
        return id == null || id.toString().isEmpty() ? 0L : Long.parseLong(id.toString());
    }

    private static DynamicObject copy(DynamicObject row, int depth) {
        DynamicObject copy = new DynamicObject(row.getDynamicObjectType());
        copy.getDataEntityState().setFromDatabase(true);
        for (Map.Entry<String, Object> value : row.values().entrySet()) {
            copy.values().put(value.getKey(), copyValue(value.getValue(), depth, copy));
        }
        return copy;
    }

    private static Object copyValue(Object value, int depth, DynamicObject owner) {
        if (value instanceof DynamicObject) {
            DynamicObject reference = (DynamicObject) value;
            Map<Long, DynamicObject> table = TABLES.get(reference.getDynamicObjectType().getName());
            DynamicObject saved = table == null ? null : table.get(id(reference));
            if (saved != null && depth < REFERENCE_DEPTH) {
                return copy(saved, depth + 1);
            }
            return copy(reference, depth + 1);
        }
        if (value instanceof DynamicObjectCollection) {
            DynamicObjectCollection entries = (DynamicObjectCollection) value;
            DynamicObjectCollection copy = new DynamicObjectCollection(entries.getDynamicObjectType(), owner);
            for (DynamicObject entry : entries) {
                copy.add(copy(entry, depth));
            }
            return copy;
        }
        return value;
    }
}
