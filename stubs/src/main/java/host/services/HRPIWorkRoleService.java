/*
 * Host stand-in for the hrpi work role service (IHRPIWorkRoleService), on the store's rows: the
 * main charges of admin orgs (hrpi_charge rows with adminorg and ismain "1"), and the direct
 * superiors of an employment relation (hrpi_empposorgrel), the main charges of its admin org.
 */
package host.services;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import host.Store;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class HRPIWorkRoleService {

    public Map<Long, List<Map<String, Object>>> getDirectSuperiorByDepempId(List<Long> depEmpIds) {
        Map<Long, List<Map<String, Object>>> superiors = new LinkedHashMap<>();
        for (DynamicObject depEmp : Store.query("hrpi_empposorgrel", new QFilter("id", "in", depEmpIds))) {
            superiors.put(depEmp.getLong("id"), getMainChargeByOrg(Collections.singletonList(depEmp.getLong("adminorg.id"))));
        }
        return superiors;
    }

    public List<Map<String, Object>> getMainChargeByOrg(List<Long> adminOrgIds) {
        return Rows.toMaps(Store.query("hrpi_charge", new QFilter("adminorg", "in", adminOrgIds), new QFilter("ismain", "=", "1")));
    }
}
