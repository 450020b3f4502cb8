/*
 * Host stand-in for the hrcs privacy service (IHRCSPrivacyService), on the store's rows: the
 * privacy relations of an app (hrcs_privacyrelation: bizappid, idtype), the execution records of
 * data subjects (hrcs_privacyexec: bizappid, idtype, subjectid, execstatus, execdate) and the
 * signings (hrcs_privacysign, with the values a signing gives and status "1").
 */
package host.services;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import host.Store;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.query.QFilter;

public class HRCSPrivacyService {

    public Object[] setExecStatueCompletedBatch(String bizAppId, String idType, List<String> subjectIds, Date execDate) {
        List<Object> done = new ArrayList<>();
        for (DynamicObject row : Store.query("hrcs_privacyexec", new QFilter("bizappid", "=", bizAppId),
            new QFilter("idtype", "=", idType), new QFilter("subjectid", "in", subjectIds))) {
            row.set("execstatus", "1");
            row.set("execdate", execDate);
            Store.save("hrcs_privacyexec", row);
            done.add(row.getPkValue());
        }
        return done.toArray();
    }

    public DynamicObject[] getPrivacyRelation(String bizAppId, String idType) {
        return Store.query("hrcs_privacyrelation", new QFilter("bizappid", "=", bizAppId), new QFilter("idtype", "=", idType))
            .toArray(new DynamicObject[0]);
    }

    /**
     * The signings whose values equal the parameters.
     */
    public Map<String, Object> getPrivacySigningList(Map<String, Object> params) {
        List<QFilter> filters = new ArrayList<>();
        params.forEach((key, value) -> filters.add(new QFilter(key, "=", value)));
        return Rows.success(Rows.toMaps(Store.query("hrcs_privacysign", filters.toArray(new QFilter[0]))));
    }

    public Map<String, Object> signPrivacy(List<Map<String, Object>> signings) {
        List<Object> ids = new ArrayList<>();
        for (Map<String, Object> signing : signings) {
            DynamicObject row = new DynamicObject(DynamicObjectType.forName("hrcs_privacysign"));
            row.set("id", 0L);
            signing.forEach(row::set);
            row.set("status", "1");
            ids.add(Store.save(row).getPkValue());
        }
        return Rows.success(ids);
    }
}
