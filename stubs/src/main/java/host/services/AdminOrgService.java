/*
 * Host stand-in for the haos admin org service (IAdminOrgService), on the rows of haos_adminorghr
 * (id, parentorg, bsed, bsled, enable): all admin org ids, and the subordinate orgs, at every
 * level, of given orgs that are in force on a date; and the structure of given orgs on a date, each
 * org's boid and long number, with their upper levels when asked (a version's boid, else its id).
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

    public Map<String, Map<String, Object>> adminOrgStructQuery(List<Long> adminOrgBoIds, Date date, boolean withParent) {
        Map<Long, DynamicObject> inForce = new HashMap<>();
        Store.query(ADMIN_ORG).stream().filter(row -> Rows.overlaps(row, "bsed", "bsled", date, date))
            .forEach(row -> inForce.put(boId(row), row));
        Map<String, Map<String, Object>> structs = new HashMap<>();
        for (Long orgId : adminOrgBoIds) {
            DynamicObject org = inForce.get(orgId);
            while (org != null && !structs.containsKey(String.valueOf(boId(org)))) {
                Map<String, Object> struct = new HashMap<>();
                struct.put("boid", boId(org));
                struct.put("longnumber", org.getString("longnumber"));
                structs.put(String.valueOf(boId(org)), struct);
                org = withParent ? inForce.get(org.getLong("parentorg.id")) : null;
            }
        }
        return structs;
    }

    private static long boId(DynamicObject row) {
        return row.getLong("boid") == 0L ? row.getLong("id") : row.getLong("boid");
    }
}
