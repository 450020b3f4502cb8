/*
 * Host stand-in for the haos admin org service (IAdminOrgService), on the rows of haos_adminorghr
 * (id, parentorg, bsed, bsled, enable): all admin org ids, and the subordinate orgs, at every
 * level, of given orgs that are in force on a date.
 */
package host.services;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import host.Store;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class AdminOrgService {

    private static final String ADMIN_ORG = "haos_adminorghr";

    public List<Long> getAllAdminOrgIds(boolean enabledOnly) {
        return Store.query(ADMIN_ORG, enabledOnly ? new QFilter("enable", "=", "1") : null).stream()
            .map(row -> row.getLong("id")).collect(Collectors.toList());
    }

    public List<Map<String, Object>> batchGetAllSubOrg(List<Long> orgIds, Date date) {
        List<DynamicObject> inForce = Store.query(ADMIN_ORG).stream()
            .filter(row -> Rows.overlaps(row, "bsed", "bsled", date, date)).collect(Collectors.toList());
        Set<Long> seen = new HashSet<>(orgIds);
        List<Long> parents = new ArrayList<>(orgIds);
        List<Map<String, Object>> subOrgs = new ArrayList<>();
        while (!parents.isEmpty()) {
            List<Long> children = new ArrayList<>();
            for (DynamicObject row : inForce) {
                long id = row.getLong("id");
                if (parents.contains(row.getLong("parentorg.id")) && seen.add(id)) {
                    children.add(id);
                    subOrgs.add(new HashMap<>(Collections.singletonMap("orgId", id)));
                }
            }
            parents = children;
        }
        return subOrgs;
    }

    /**
     * The versions of the orgs (admin orgs or companies, rows of haos_adminorghr by boid, with name)
     * in force on some day from start to end, by org id.
     */
    public Map<Long, List<Map<String, Object>>> batchGetOrgInfo(Date start, Date end, List<Long> orgIds) {
        return Rows.versions(ADMIN_ORG, orgIds, start, end);
    }
}
