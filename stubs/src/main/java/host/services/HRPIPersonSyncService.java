/*
 * Host stand-in for the hrpi person data service (IHRPIPersonSyncService), on the store's rows:
 * rows of an entity of the given persons and of the given employees (person, employee; a list not
 * given does not restrict) whose validity meets a date range
 * (version dates bsed/bsled for the data queries, business dates startdate/enddate for the
 * business ones), service-length rows (hrpi_perserlen), filtered queries and rows by id.
 */
package host.services;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import host.Store;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class HRPIPersonSyncService {

    public DynamicObject[] listIntersectDataInfo(String entity, String select, Date gte, Date lte, List<Long> personIds,
        List<Long> employeeIds, Map<String, Object> params) {
        return intersect(entity, select, "bsed", "bsled", gte, lte, personIds, employeeIds);
    }

    public DynamicObject[] listIntersectBusinessInfo(String entity, String select, Date gte, Date lte, List<Long> personIds,
        List<Long> employeeIds, Map<String, Object> params) {
        return intersect(entity, select, "startdate", "enddate", gte, lte, personIds, employeeIds);
    }

    public List<Map<String, Object>> listIntersectDataSocialworkageAndServicelengthInfo(Date gte, Date lte, List<Long> personIds) {
        return Rows.toMaps(Store.query("hrpi_perserlen", new QFilter("person", "in", personIds)).stream()
            .filter(row -> Rows.overlaps(row, "bsed", "bsled", gte, lte)).collect(Collectors.toList()));
    }

    public DynamicObject[] listFieldsFilterInfo(String select, QFilter filter, String entity) {
        return new HRBaseServiceHelper(entity).queryOriginalArray(select, new QFilter[]{filter});
    }

    public DynamicObject[] listInfoById(List<Long> ids, String entity) {
        return Store.query(entity, new QFilter("id", "in", ids)).toArray(new DynamicObject[0]);
    }

    private static DynamicObject[] intersect(String entity, String select, String startKey, String endKey, Date gte,
        Date lte, List<Long> personIds, List<Long> employeeIds) {
        QFilter person = personIds == null || personIds.isEmpty() ? null : new QFilter("person", "in", personIds);
        QFilter employee = employeeIds == null || employeeIds.isEmpty() ? null : new QFilter("employee", "in", employeeIds);
        List<Long> ids = Store.query(entity, person, employee).stream().filter(row -> Rows.overlaps(row, startKey, endKey, gte, lte))
            .map(row -> row.getLong("id")).collect(Collectors.toList());
        return new HRBaseServiceHelper(entity).queryOriginalArray(select, new QFilter[]{new QFilter("id", "in", ids)});
    }
}
