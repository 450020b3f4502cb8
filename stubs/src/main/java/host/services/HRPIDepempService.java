/*
 * Host stand-in for the hrpi employment relation service (IHRPIDepempService), on the store's
 * rows: for each query {entity, depemp ids}, the entity's rows of those relations (depemp), and
 * the org relations of employment relations (hrpi_emporgrel: depemp).
 */
package host.services;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import host.Store;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class HRPIDepempService {

    public Map<String, Object> listDepEmpInfo(List<Map<String, Object>> queries) {
        Map<String, List<DynamicObject>> data = new LinkedHashMap<>();
        for (Map<String, Object> query : queries) {
            String entity = (String) query.get("entity");
            data.put(entity, Store.query(entity, new QFilter("depemp", "in", query.get("depemp"))));
        }
        return Rows.success(data);
    }

    public List<Map<String, Object>> listEmpOrgrels(List<Long> depEmpIds) {
        return Rows.toMaps(Store.query("hrpi_emporgrel", new QFilter("depemp", "in", depEmpIds)));
    }
}
