/*
 * Tests how WTCDataPermissionServiceImpl turns granted permissions into data-rule filters and
 * checks records against them, using the in-memory rows and grants from the host test classes.
 * Each test starts from the two saved wtbd_x rows in setUp. Later grants for the same user, app,
 * entity and item replace earlier ones. The tests cover the combined org and rule filter, the
 * function-right check done before rule matching, and the message naming the related rule that
 * blocks an operation.
 */
package kd.wtc.wtbs.business.auth;

import static host.TestRows.VIEW;
import static host.TestRows.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import host.Permissions;
import host.TestRows;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.form.FormMetadataCache;
import kd.bos.form.operate.FormOperate;
import kd.bos.orm.query.QFilter;

class WTCDataPermissionServiceImplTest {

    /**
     * One shared service instance; any state between tests lives in TestRows, which setUp resets.
     */
    private final WTCDataPermissionServiceImpl service = WTCDataPermissionServiceImpl.getInstance();

    @BeforeEach
    void setUp() {
        TestRows.reset();
        // Rows 1 and 2 differ only in adminorg (5 versus 6), so a rule on adminorg = 5 passes row
        // 1 and fails row 2.
        save("wtbd_x", "id", 1L, "adminorg", 5L, "org", 3L);
        save("wtbd_x", "id", 2L, "adminorg", 6L, "org", 3L);
    }

    @Test
    void joinsTheDataRuleWithThePermittedOrgs() {
        Permissions.grant(1L, "wtbd", "wtbd_x", VIEW, Arrays.asList(3L, 8L), new QFilter("adminorg", "in", Arrays.asList(5L)));

        // The result is the data rule joined with org in [3, 8]: adminorg 5 with org 8 passes, org
        // 4 fails the org part, and adminorg 6 fails the rule.
        QFilter filter = service.getDataRule(Long.valueOf(1L), "wtbd", "wtbd_x", "org", VIEW, null);
        assertTrue(filter.test(save("wtbd_x", "adminorg", 5L, "org", 8L)));
        assertFalse(filter.test(save("wtbd_x", "adminorg", 5L, "org", 4L)));
        assertFalse(filter.test(save("wtbd_x", "adminorg", 6L, "org", 8L)));
        // the long overload passes the app id through and adds no org filter
        assertTrue(service.getDataRule(1L, "WTBD_ID", "wtbd_x", VIEW, null).test(save("wtbd_x", "adminorg", 5L, "org", 4L)));

        // With neither an org list nor a rule granted, the service returns null rather than a
        // filter.
        Permissions.grant(1L, "wtbd", "wtbd_x", VIEW, null, null);
        assertNull(service.getDataRule(Long.valueOf(1L), "wtbd", "wtbd_x", VIEW, null));
    }

    @Test
    void checksTheFunctionRightBeforeTheDataRule() {
        Object[] pks = {1L, 2L};
        // Without any grant every primary key maps to false, and the filter form returns false.
        assertEquals(Map.of(1L, false, 2L, false), service.checkPermissionAndMatchDataRule("wtbd", "wtbd_x", VIEW, pks, null));
        assertFalse(service.checkPermissionAndMatchDataRule("wtbd", "wtbd_x", VIEW, new QFilter[]{new QFilter("id", "=", 1L)}, null));

        Permissions.grant(1L, "wtbd", "wtbd_x", VIEW, null, new QFilter("adminorg", "=", 5L));
        assertEquals(Map.of(1L, true, 2L, false), service.checkPermissionAndMatchDataRule("wtbd", "wtbd_x", VIEW, pks, null));
        assertTrue(service.checkPermissionAndMatchDataRule("wtbd", "wtbd_x", VIEW, new QFilter[]{new QFilter("id", "=", 1L)}, null));
        // Both rows match org = 3, but row 2 fails adminorg = 5, so the answer is false.
        assertFalse(service.checkPermissionAndMatchDataRule("wtbd", "wtbd_x", VIEW, new QFilter[]{new QFilter("org", "=", 3L)}, null));
        assertFalse(service.checkPermissionAndMatchDataRule("wtbd", "wtbd_x", VIEW, (QFilter[]) null, null));
    }

    @Test
    void tellsWhichRelatedDataRuleStopsAnOperation() {
        // Registers wtbd_x with display name "B" so the message can name the entity.
        EntityMetadataCache.register(new MainEntityType("wtbd_x", "WTBD_ID", "B"), Set.of(VIEW), null);
        FormMetadataCache.putFormOperation("a", "save", new FormOperate("p1", "保存"));
        Permissions.nameItem(VIEW, "P2");
        Permissions.grant(1L, "wtbd", "wtbd_x", VIEW, null, new QFilter("adminorg", "=", 5L));
        // Keys are "form;permission item" and values are "entity;permission item", linking form
        // a's p1 right to the VIEW rule on wtbd_x.
        Map<String, String> relations = Map.of("a;p1", "wtbd_x;" + VIEW);

        // Row 2 fails the related rule, so the message combines the operation name, the entity
        // name "B" and the item name "P2".
        assertEquals("不能保存。您没有“B”“P2”的数据规则权限，请联系管理员。",
            service.checkPermRelateMatchDataRule("wtbd", "a", "save", new Object[]{1L, 2L}, relations));
        assertNull(service.checkPermRelateMatchDataRule("wtbd", "a", "save", new Object[]{1L}, relations));
        // Form a has no audit operation registered, and the last call has no relation entry, so
        // neither finds a rule to check.
        assertNull(service.checkPermRelateMatchDataRule("wtbd", "a", "audit", new Object[]{2L}, relations));
        assertNull(service.checkPermRelateMatchDataRule("wtbd", "a", "save", new Object[]{2L}, Map.of()));
    }
}
