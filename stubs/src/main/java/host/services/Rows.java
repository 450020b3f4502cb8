/*
 * Host stand-in support for the other applications' service stand-ins: rows as maps, the
 * "success/data" answer those services give, and the validity of a row on a date range.
 */
package host.services;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import host.Store;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

final class Rows {

    private Rows() {
    }

    /**
     * The row's values by property, a reference as its id.
     */
    static Map<String, Object> toMap(DynamicObject row) {
        Map<String, Object> map = new LinkedHashMap<>();
        row.values().forEach((key, value) -> map.put(key, value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value));
        return map;
    }

    static List<Map<String, Object>> toMaps(List<DynamicObject> rows) {
        return rows.stream().map(Rows::toMap).collect(Collectors.toList());
    }

    static Map<String, Object> success(Object data) {
        Map<String, Object> answer = new HashMap<>();
        answer.put("success", Boolean.TRUE);
        answer.put("data", data);
        return answer;
    }

    /**
     * Whether the row's range (open where a date is missing) meets the range from gte to lte.
     */
    static boolean overlaps(DynamicObject row, String startKey, String endKey, Date gte, Date lte) {
        Date start = row.getDate(startKey);
        Date end = row.getDate(endKey);
        return (start == null || !start.after(lte)) && (end == null || !end.before(gte));
    }

    /**
     * The versions (rows by boid) of the entity's business objects with the given ids that meet the
     * range from gte to lte, by business object id: id, boid, name, bsed and bsled.
     */
    static Map<Long, List<Map<String, Object>>> versions(String entity, List<Long> boIds, Date gte, Date lte) {
        Map<Long, List<Map<String, Object>>> versions = new LinkedHashMap<>();
        for (DynamicObject row : Store.query(entity, new QFilter("boid", "in", boIds))) {
            if (overlaps(row, "bsed", "bsled", gte, lte)) {
                Map<String, Object> version = new LinkedHashMap<>();
                version.put("id", row.getLong("id"));
                version.put("boid", row.getLong("boid"));
                version.put("name", row.getString("name"));
                version.put("bsed", row.getDate("bsed"));
                version.put("bsled", row.getDate("bsled"));
                versions.computeIfAbsent(row.getLong("boid"), boid -> new ArrayList<>()).add(version);
            }
        }
        return versions;
    }
}
