/*
 * Tests WTCBizDataPermissionServiceImpl over org view rows and grants to user 1: permitted orgs
 * cut to an HR view, the org chosen for the user, and admin orgs found by item and through the
 * subordinate tree. Grants made later in a test set what the assertions after them expect.
 */
package kd.wtc.wtbs.business.auth;

import static host.TestRows.VIEW;
import static host.TestRows.date;
import static host.TestRows.save;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import host.Permissions;
import host.TestRows;
import kd.bos.context.RequestContext;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.form.FormConfig;
import kd.bos.form.FormMetadataCache;
import kd.wtc.wtbs.common.util.third.tuple.Pair;

class WTCBizDataPermissionServiceImplTest {

    private final WTCBizDataPermissionServiceImpl service = WTCBizDataPermissionServiceImpl.getInstance();

    @BeforeEach
    void setUp() {
        TestRows.reset();
    }

    /**
     * Saves a view schema and, per org, a new bos_org row and a structure row tying it to the
     * view.
     */
    private static void view(long viewId, String type, long... orgs) {
        save("bos_org_viewschema", "id", viewId, "viewtype", type);
        for (long org : orgs) {
            save("bos_org_structure", "view", viewId, "org", save("bos_org", "id", org));
        }
    }

    @Test
    void intersectsThePermittedOrgsWithTheHrView() {
        // View 1001 of type "26" holds orgs 1, 2, 3.
        view(1001L, "26", 1L, 2L, 3L);
        // Form wtbd_form maps to entity wtbd_x in WTBD_ID, whose items are VIEW and p9.
        FormMetadataCache.putFormConfig("wtbd_form", new FormConfig("wtbd_x", "WTBD_ID"));
        EntityMetadataCache.register(new MainEntityType("wtbd_x", "WTBD_ID", "X"), Set.of(VIEW, "p9"), null);
        Permissions.grant(1L, "wtbd", "wtbd_x", VIEW, Arrays.asList(2L, 3L, 5L), null);
        // Grant 2, 3, 5 against view 1, 2, 3: expected [2, 3]; a null item gives the VIEW result
        // here.
        assertPair(false, Arrays.asList(2L, 3L), service.getAllPermOrg("wtbd", "wtbd_form", null));

        Permissions.grant(1L, "wtbd", "wtbd_x", "p9", Arrays.asList(1L, 2L, 4L), null);
        // p9 grants 1, 2, 4, yet [2] is expected: the view and VIEW's 2, 3, 5 both cut it.
        assertPair(false, Arrays.asList(2L), service.getAllPermOrg("wtbd", "wtbd_form", "p9"));

        Permissions.grant(1L, "wtbd", "wtbd_x", VIEW, null, null);
        // A null org list means all orgs: flag true, and the list is the whole view.
        assertPair(true, Arrays.asList(1L, 2L, 3L), service.getAllPermOrg("wtbd", "wtbd_form", VIEW));
        // With VIEW on all orgs, p9 is cut by the view only, giving 1, 2.
        assertPair(false, Arrays.asList(1L, 2L), service.getAllPermOrg("wtbd", "wtbd_form", "p9"));

        Permissions.grant(1L, "wtbd", "wtbd_x", VIEW, Arrays.asList(2L, 3L, 5L), null);
        Permissions.grant(1L, "wtbd", "wtbd_x", "p9", null, null);
        // Now p9 is on all orgs and VIEW back to 2, 3, 5, so [2, 3] is expected.
        assertPair(false, Arrays.asList(2L, 3L), service.getAllPermOrg("wtbd", "wtbd_form", "p9"));
    }

    /**
     * The list is compared with its order.
     */
    private static void assertPair(boolean all, List<Long> orgs, Pair<Boolean, List<Long>> pair) {
        assertEquals(all, pair.getLeft());
        assertEquals(orgs, pair.getRight());
    }

    @Test
    void picksTheCurrentOrgElseTheSmallestPermittedOne() {
        // Current org 5 is not among 7, 3, 9, so the smallest, 3, is expected.
        view(26L, "hr", 3L, 5L, 7L, 9L);
        RequestContext.get().setOrgId(5L);
        Permissions.grant(1L, "wtbd", "wtbd_x", VIEW, Arrays.asList(7L, 3L, 9L), null);
        assertEquals(3L, service.getUserHasPerOrgId("wtbd_x", "wtbd"));
        Permissions.grant(1L, "wtbd", "wtbd_x", VIEW, Arrays.asList(4L, 5L), null);
        // With 4 and 5 granted the current org 5 is expected.
        assertEquals(5L, service.getUserHasPerOrgId("wtbd_x", "wtbd"));
        RequestContext.get().setOrgId(8L);
        Permissions.grant(1L, "wtbd", "wtbd_x", VIEW, null, null);
        // Current org 8 is outside the view; with all orgs granted the view's smallest, 3, is
        // expected, and an empty grant gives 0.
        assertEquals(3L, service.getUserHasPerOrgId("wtbd_x", "wtbd"));
        Permissions.grant(1L, "wtbd", "wtbd_x", VIEW, new ArrayList<>(), null);
        assertEquals(0L, service.getUserHasPerOrgId("wtbd_x", "wtbd"));
    }

    @Test
    void findsAdminOrgsByItemAndPropertyAndTheirSubordinates() {
        // Tree: 10 over 11 over 12, which has enable "0", and 10 over 13, which ended 2001-01-01.
        save("haos_adminorghr", "id", 10L, "enable", "1", "bsed", date("2000-01-01"));
        save("haos_adminorghr", "id", 11L, "parentorg", 10L, "enable", "1", "bsed", date("2000-01-01"));
        save("haos_adminorghr", "id", 12L, "parentorg", 11L, "enable", "0", "bsed", date("2000-01-01"));
        save("haos_adminorghr", "id", 13L, "parentorg", 10L, "enable", "1", "bsed", date("2000-01-01"), "bsled", date("2001-01-01"));
        // Expected 11, 12, 10: 12 is kept, 13 left out, and the given org comes last.
        assertEquals(Arrays.asList(11L, 12L, 10L), service.getSubAdminOrg(new ArrayList<>(Arrays.asList(10L))));

        Permissions.grant(1L, "wtbd", "wtbd_x", "p9", Arrays.asList(1L, 2L), null);
        // A plain user with p9 on 1, 2 is expected to get that list with the flag false.
        assertEquals(Arrays.asList(1L, 2L), service.getPermAdminOrgIds("wtbd", "wtbd_x", "p9", "e.job.adminorg", false));
        Permissions.addSuperUser(1L);
        // For a super user with the flag true, 10, 11, 13 is expected: 12 with enable "0" is left
        // out, while 13 stays despite its end date.
        assertEquals(Arrays.asList(10L, 11L, 13L), service.getPermAdminOrgIds("wtbd", "wtbd_x", "p9", "e.job.adminorg", true));
    }
}
