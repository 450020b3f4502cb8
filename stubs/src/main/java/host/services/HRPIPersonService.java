/*
 * Host stand-in for the hrpi person service (IHRPIPersonService), on the store's rows: persons
 * (hrpi_person), employees linking a person and a user (hrpi_employee: person, user), employment
 * relations (hrpi_empposorgrel: person, posttype, ...) and the persons' attached entities (rows
 * with a person, answered with the person's id also under person_id).
 */
package host.services;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import host.Store;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

/**
 * Answers person queries from the store. Employee rows (hrpi_employee) link the person, employee
 * and user ids, which model reads. The current user comes from RequestContext. Most answers are
 * wrapped by Rows.success, and attached rows also carry the person under person_id.
 */
public class HRPIPersonService {

    private static final String EMPLOYEE = "hrpi_employee";
    private static final String EMP_POS_ORG_REL = "hrpi_empposorgrel";

    public Map<String, Object> getPersonBaseInfo(Long personId) {
        DynamicObject person = Store.get("hrpi_person", personId);
        return person == null ? Rows.success(null) : Rows.success(Rows.toMap(person));
    }

    /**
     * The current user's person model: person, employee and user ids.
     */
    public Map<String, Object> getPersonModelId() {
        List<DynamicObject> employees = Store.query(EMPLOYEE, new QFilter("user", "=", RequestContext.get().getCurrUserId()));
        return Rows.success(employees.isEmpty() ? null : model(employees.get(0)));
    }

    public Map<String, Object> queryPersonInfoByUserIds(List<Long> userIds) {
        Map<Long, Object> models = new LinkedHashMap<>();
        Store.query(EMPLOYEE, new QFilter("user", "in", userIds)).forEach(row -> models.put(row.getLong("user.id"), model(row)));
        return Rows.success(models);
    }

    public Map<String, Object> getUserIdByPersonInfo(Map<String, List<Long>> ids) {
        Map<Long, Object> models = new LinkedHashMap<>();
        Store.query(EMPLOYEE, new QFilter("person", "in", ids.get("person")))
            .forEach(row -> models.put(row.getLong("person.id"), model(row)));
        return Rows.success(models);
    }

    public List<Map<String, Object>> listBatchPersonAttachs(List<Long> personIds, QFilter filter, String attachEntity) {
        List<Map<String, Object>> attachs = Rows.toMaps(Store.query(attachEntity, new QFilter("person", "in", personIds), filter));
        attachs.forEach(attach -> attach.put("person_id", attach.get("person")));
        return attachs;
    }

    public List<Map<String, Object>> listEmpposorgrels(String postType, List<Long> personIds) {
        return Rows.toMaps(Store.query(EMP_POS_ORG_REL, new QFilter("person", "in", personIds),
            postType == null ? null : new QFilter("posttype", "=", postType)));
    }

    public List<Map<String, Object>> listEmpposorgrels(Long personId) {
        return Rows.toMaps(Store.query(EMP_POS_ORG_REL, new QFilter("person", "=", personId)));
    }

    private static Map<String, Object> model(DynamicObject employee) {
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("person", employee.getLong("person.id"));
        model.put("employee", employee.getLong("id"));
        model.put("user", employee.getLong("user.id"));
        return model;
    }
}
