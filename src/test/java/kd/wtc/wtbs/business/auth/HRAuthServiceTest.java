/*
 * Exercises HRAuthService over saved rows and grants set up through Permissions: reading a file's
 * permission fields and copying them onto a bill, matching ids against a data rule, building the
 * lookup filter from an app's rules behind a switch, and caching an org result in a page cache.
 * Each test starts from TestRows.reset, which clears rows, grants, caches and parameters and sets
 * user 1.
 */
package kd.wtc.wtbs.business.auth;

import static host.TestRows.VIEW;
import static host.TestRows.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import host.Permissions;
import host.TestRows;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.cache.PageCache;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;

class HRAuthServiceTest {

    private final HRAuthService service = HRAuthService.getInstance();

    @BeforeEach
    void setUp() {
        TestRows.reset();
    }

    @Test
    void readsThePermissionFieldsOfSavedFiles() {
        // The relation, person and cmpemp rows are saved first and passed as objects, so file 100
        // links to them by their saved ids.
        DynamicObject rel = save("hrpi_empposorgrel", "position", 11L, "job", 12L, "company", 13L, "adminorg", 14L);
        DynamicObject person = save("hrpi_person", "agreedlocation", 16L);
        DynamicObject cmpEmp = save("hrpi_cmpemp", "managingscope", 15L);
        save("wtp_attfilebase", "id", 100L, "org", 1L, "workplace", 6L, "empposorgrel", rel, "attperson", person, "cmpemp", cmpEmp);
        // File 101 has only an org, yet the map below is expected to hold two entries: 100 and
        // 101, with 999 dropped.
        save("wtp_attfilebase", "id", 101L, "org", 8L);

        // Expected order: id, org, workplace, managingscope from cmpemp, position, job, company
        // and adminorg from the relation, agreedlocation from the person.
        AuthFieldDTO dto = service.getAuthField(100L);
        assertEquals(Arrays.asList(100L, 1L, 6L, 15L, 11L, 12L, 13L, 14L, 16L), Arrays.asList(dto.getId(), dto.getOrg(),
            dto.getWorkplace(), dto.getManagingscope(), dto.getPosition(), dto.getJob(), dto.getCompany(), dto.getAdminorg(),
            dto.getAgreedlocation()));
        assertNull(service.getAuthField(999L));
        assertEquals(2, service.getAuthFieldMap(Arrays.asList(100L, 101L, 999L)).size());

        DynamicObject bill = save("wtam_bill", "org", 0L, "adminorg", 0L, "position", 0L, "name", "n");
        long billId = bill.getLong("id");
        // With file 100, org 1, adminorg 14 and position 11 are expected on the bill, while its
        // own id and name stay.
        service.setAuthField(bill, 100L);
        assertEquals(Arrays.asList(billId, 1L, 14L, 11L, "n"), Arrays.asList(bill.getLong("id"), bill.getLong("org"),
            bill.getLong("adminorg"), bill.getLong("position"), bill.getString("name")));
        // File 999 has no row; the bill is expected to keep the values copied from file 100.
        service.setAuthField(bill, 999L);
        assertEquals(Arrays.asList(billId, 1L, 14L), Arrays.asList(bill.getLong("id"), bill.getLong("org"), bill.getLong("adminorg")));
    }

    @Test
    void matchesIdsAgainstTheDataRule() {
        save("wtbd_x", "id", 1L, "adminorg", 5L);
        save("wtbd_x", "id", 2L, "adminorg", 6L);
        // The grant gives no org list, only a filter adminorg = 5.
        Permissions.grant(1L, "wtbd", "wtbd_x", VIEW, null, new QFilter("adminorg", "=", 5L));

        // Id 3 has no row and is expected to be absent; 1 matches the filter and 2 does not.
        Map<Object, Boolean> result = service.matchDataRule(1L, "wtbd", "wtbd_x", VIEW, new Long[]{1L, 2L, 3L}, null);
        assertEquals(Map.of(1L, true, 2L, false), result);
    }

    @Test
    void lookupFilterIsTheUnionOfTheAppsRulesWhenSwitchedOn() {
        // The entity is registered with the list ["B"], and the grant below is made under app B.
        EntityMetadataCache.register(new MainEntityType("wtbd_z", "A", "Z"), Collections.emptySet(), Arrays.asList("B"));
        Permissions.grant(1L, "B", "wtbd_z", VIEW, null, new QFilter("org", "in", Arrays.asList(1L)));
        // With the switch still off no filter is expected, though a grant exists.
        assertFalse(service.getF7PermQFilterByDataRule("wtbd_z").isPresent());

        // The switch is set on WTBD_ID, the app id reset registers for wtbd; the filter is then
        // expected to accept org 1 and reject org 2, as the grant's filter does.
        SystemParamServiceHelper.setAppParameter("WTBD_ID", HRAuthService.PARAM_RETRIEVAL_CONFIG_F7_AUTH_ENABLE, "true");
        QFilter filter = service.getF7PermQFilterByDataRule("wtbd_z").get();
        assertTrue(filter.test(save("wtbd_z", "org", 1L)));
        assertFalse(filter.test(save("wtbd_z", "org", 2L)));
        // An unknown entity, and later a super user, are expected to give no filter.
        assertFalse(service.getF7PermQFilterByDataRule("wtbd_nosuch_entity").isPresent());
        Permissions.addSuperUser(1L);
        assertFalse(service.getF7PermQFilterByDataRule("wtbd_z").isPresent());
    }

    @Test
    void cachesTheAuthorisedOrgsUnderTheKeyOfTheCase() {
        Permissions.grant(1L, "wtbd", "wtbd_x", VIEW, Arrays.asList(4L, 5L), null);
        ListShowParameter parameter = new ListShowParameter();
        parameter.setBillFormId("wtbd_x");
        parameter.setAppId("WTBD_ID");
        // The parameter carries the form, the app id and the permission item under
        // customHRPermItemId.
        parameter.setCustomParam("customHRPermItemId", VIEW);

        PageCache cache = new PageCache();
        // With the flag true the result is expected under perm_org_result_withsub only.
        service.genPermOrgResultWithSubCache(parameter, true, cache);
        assertEquals("{\"hasAllOrgPerm\":false,\"hasPermOrgs\":[4,5]}", cache.get("perm_org_result_withsub"));
        assertNull(cache.get("perm_org_result"));

        // Once data rules are ignored, all-org access with an empty list is expected under
        // perm_org_result instead, with the same flag.
        Permissions.ignoreDataRule("wtbd", "wtbd_x");
        PageCache ignored = new PageCache();
        service.genPermOrgResultWithSubCache(parameter, true, ignored);
        assertEquals("{\"hasAllOrgPerm\":true,\"hasPermOrgs\":[]}", ignored.get("perm_org_result"));
        assertNull(ignored.get("perm_org_result_withsub"));
    }
}
