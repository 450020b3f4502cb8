/*
 * Host stand-in: the org views, answered from the store: a view is a row of bos_org_viewschema
 * (id, viewtype) and its orgs are the rows of bos_org_structure (view, org, enable) in saving
 * order.
 */
package kd.bos.servicehelper.org;

import java.util.ArrayList;
import java.util.List;

import host.Store;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class OrgUnitServiceHelper {

    public static long getViewIdByType(String viewType) {
        List<DynamicObject> views = Store.query("bos_org_viewschema", new QFilter("viewtype", "=", viewType));
        return views.isEmpty() ? 0L : views.get(0).getLong("id");
    }

    /**
     * The orgs of the view; disabled ones (enable "0") only when asked for.
     */
    public static List<Long> getAllOrgByViewId(long viewId, boolean includeDisabled) {
        List<Long> orgIds = new ArrayList<>();
        for (DynamicObject row : Store.query("bos_org_structure", new QFilter("view", "=", viewId))) {
            if (includeDisabled || !"0".equals(row.getString("enable"))) {
                orgIds.add(row.getLong("org.id"));
            }
        }
        return orgIds;
    }
}
