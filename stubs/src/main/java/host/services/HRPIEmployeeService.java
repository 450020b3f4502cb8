/*
 * Host stand-in for the hrpi employee service (IHRPIEmployeeService), on the store's rows: the
 * employment (hrpi_empentrel: employee), the employees' attached entities (rows with an
 * employee), and the date from which service length is calculated the new way (the date of the
 * one hrpi_serlencalcparam row).
 */
package host.services;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import host.Store;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.query.QFilter;

public class HRPIEmployeeService {

    private static final String SERVICE_LEN_PARAM = "hrpi_serlencalcparam";

    public Map<String, Object> getEmpentrel(Long employeeId) {
        List<DynamicObject> rows = Store.query("hrpi_empentrel", new QFilter("employee", "=", employeeId));
        return Rows.success(rows.isEmpty() ? null : Rows.toMap(rows.get(0)));
    }

    public List<Map<String, Object>> listBatchEmployeeAttachs(List<Long> employeeIds, QFilter filter, String attachEntity) {
        return Rows.toMaps(Store.query(attachEntity, new QFilter("employee", "in", employeeIds), filter));
    }

    public Map<String, Object> queryServiceLenNewCalcMethodEffectiveDate() {
        List<DynamicObject> rows = Store.query(SERVICE_LEN_PARAM);
        return Rows.success(rows.isEmpty() ? null : rows.get(0).getDate("effectivedate"));
    }

    public Map<String, Object> updateServiceLenNewCalcMethodEffectiveDate(Date effectiveDate) {
        List<DynamicObject> rows = Store.query(SERVICE_LEN_PARAM);
        DynamicObject row = rows.isEmpty() ? new DynamicObject(DynamicObjectType.forName(SERVICE_LEN_PARAM)) : rows.get(0);
        if (rows.isEmpty()) {
            row.set("id", 0L);
        }
        row.set("effectivedate", effectiveDate);
        Store.save(row);
        Map<String, Object> answer = new HashMap<>();
        answer.put("success", Boolean.TRUE);
        return answer;
    }
}
