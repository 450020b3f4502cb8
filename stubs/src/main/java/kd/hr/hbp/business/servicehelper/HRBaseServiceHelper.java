/*
 * Host stand-in: the HR data helper of one entity, answering from the in-memory store
 * (host.Store). Loads and queries give copies of whole rows; the "original" queries give flat rows
 * of the selected fields ("path as key" keeps a path under its key), with a reference read as its
 * id.
 */
package kd.hr.hbp.business.servicehelper;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import host.Store;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.query.QFilter;

public class HRBaseServiceHelper {

    private final String entityName;

    public HRBaseServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    public String getEntityName() {
        return entityName;
    }

    public DynamicObject generateEmptyDynamicObject() {
        DynamicObject row = new DynamicObject(DynamicObjectType.forName(entityName));
        row.set("id", 0L);
        return row;
    }

    /**
     * The select list is not used here: each matching row comes back with all of its properties,
     * whereas the platform helper fills in only the properties named in selectFields.
     */
    public DynamicObject[] query(String selectFields, QFilter[] filters) {
        return Store.query(entityName, filters).toArray(new DynamicObject[0]);
    }

    public DynamicObject queryOne(Object pk) {
        return Store.get(entityName, pk);
    }

    /**
     * The select list is dropped here too, so the whole stored row is returned, where the platform
     * loads just the named fields.
     */
    public DynamicObject queryOne(String selectFields, Object pk) {
        return queryOne(pk);
    }

    public DynamicObject queryOne(QFilter[] filters) {
        List<DynamicObject> rows = Store.query(entityName, filters);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public DynamicObject queryOne(String selectFields, QFilter[] filters) {
        return queryOne(filters);
    }

    public DynamicObject queryOne(String selectFields, QFilter filter) {
        return queryOne(new QFilter[]{filter});
    }

    public DynamicObject[] queryOriginalArray(String selectFields, QFilter[] filters) {
        return queryOriginalCollection(selectFields, filters).toArray(new DynamicObject[0]);
    }

    public DynamicObjectCollection queryOriginalCollection(String selectFields, QFilter[] filters) {
        DynamicObjectType type = new DynamicObjectType(entityName);
        List<String> fields = Arrays.stream(selectFields.split(",")).map(String::trim).filter(f -> !f.isEmpty())
            .collect(Collectors.toList());
        DynamicObjectCollection result = new DynamicObjectCollection(type, null);
        for (DynamicObject row : Store.query(entityName, filters)) {
            DynamicObject flat = new DynamicObject(type);
            for (String field : fields) {
                String[] pathAndKey = field.split("(?i)\\s+as\\s+");
                Object value = row.get(pathAndKey[0]);
                flat.set(pathAndKey[pathAndKey.length - 1],
                    value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value);
            }
            result.add(flat);
        }
        return result;
    }

    public DynamicObject loadDynamicObject(Object pk) {
        return queryOne(pk);
    }

    public DynamicObject loadDynamicObject(QFilter filter) {
        return queryOne(new QFilter[]{filter});
    }

    public DynamicObject loadDynamicObject(QFilter[] filters) {
        return queryOne(filters);
    }

    public DynamicObject[] loadDynamicObjectArray(QFilter[] filters) {
        return query(null, filters);
    }

    public DynamicObject[] loadDynamicObjectArray(Object[] pks) {
        return query(null, new QFilter[]{new QFilter("id", "in", pks)});
    }

    public Object saveOne(DynamicObject row) {
        return Store.save(entityName, row);
    }

    public Object[] save(DynamicObject[] rows) {
        for (DynamicObject row : rows) {
            Store.save(entityName, row);
        }
        return rows;
    }

    public void updateDatas(DynamicObject[] rows) {
        save(rows);
    }

    /**
     * The first matching row after ordering by "field [asc|desc], ..." (nulls lowest), or null.
     */
    public DynamicObject queryOne(String selectFields, QFilter[] filters, String orderBy) {
        DynamicObject[] rows = query(selectFields, filters, orderBy);
        return rows.length == 0 ? null : rows[0];
    }

    public DynamicObject generateEmptyDynamicObject(String entity) {
        return new HRBaseServiceHelper(entity).generateEmptyDynamicObject();
    }

    public static HRBaseServiceHelper create(String entityName) {
        return new HRBaseServiceHelper(entityName);
    }

    /**
     * The matching rows ordered by "field [asc|desc], ..." (nulls lowest).
     */
    public DynamicObject[] query(String selectFields, QFilter[] filters, String orderBy) {
        List<DynamicObject> rows = Store.query(entityName, filters);
        Comparator<DynamicObject> order = null;
        for (String part : orderBy.trim().split("\\s*,\\s*")) {
            String[] words = part.split("\\s+");
            Comparator<DynamicObject> next = Comparator.comparing(row -> (Comparable<Object>) row.get(words[0]),
                Comparator.nullsFirst(Comparator.naturalOrder()));
            next = words.length > 1 && "desc".equalsIgnoreCase(words[1]) ? next.reversed() : next;
            order = order == null ? next : order.thenComparing(next);
        }
        rows.sort(order);
        return rows.toArray(new DynamicObject[0]);
    }
}
