package kd.wtc.wtbs.business.web.mservice;

import static host.TestRows.VIEW;
import static host.TestRows.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import host.Permissions;
import host.Store;
import host.TestRows;
import kd.bos.orm.query.QFilter;

class HRCSMServiceImplTest {

    private final HRCSMServiceImpl service = HRCSMServiceImpl.getInstance();

    @BeforeEach
    void setUp() {
        TestRows.reset();
    }

    @Test
    void givesTheRuleOfABaseDataProperty() {
        Permissions.grant(1L, "wtbd", "wtbd_x.attfile", VIEW, null, new QFilter("org", "=", 1L));
        QFilter rule = service.getDataRuleForBdProp(1L, "wtbd", "wtbd_x", "attfile", VIEW, null);
        // The granted rule is org = 1, so a row with org 1 passes and a row with org 2 fails.
        assertTrue(rule.test(save("wtp_attfilebase", "org", 1L)));
        assertFalse(rule.test(save("wtp_attfilebase", "org", 2L)));
        // Nothing was granted on "wtbd_x.org", so no rule comes back.
        assertNull(service.getDataRuleForBdProp(1L, "wtbd", "wtbd_x", "org", VIEW, null));
    }

    @Test
    void passesPromptsPrivacyAndAuthorisedOrgsThrough() {
        save("hrcs_prompt", "id", 3L, "formid", "f", "controlkey", "c", "content", "hello");
        save("hrcs_prompt", "id", 4L, "formid", "f", "controlkey", "c", "content", "world");
        assertEquals("hello", service.getPromptContentById(3L));
        // No prompt row has id 33.
        assertNull(service.getPromptContentById(33L));
        assertEquals(Arrays.asList("hello", "world"), service.queryPromptForString("f", "c", null));
        // Control key "d" has no prompt, yet it is still expected in the map, with an empty set.
        assertEquals(Map.of("f", Map.of("c", Set.of("hello", "world"), "d", Set.of())),
            service.batchQueryPromptContent(Map.of("f", Set.of("c", "d")), Map.of()));

        Permissions.grant(1L, "wtbd", "wtbd_x", VIEW, Arrays.asList(4L, 5L), null);
        // The call passes no user id, yet it is expected to give the orgs 4 and 5 granted to user
        // 1.
        assertEquals(Arrays.asList(4L, 5L), service.getAuthorizedAdminOrgSet("WTBD_ID", "wtbd_x", VIEW, "adminorg").getHasPermOrgs());
        // User 2 has no grant, so the org list is empty.
        assertTrue(service.getAuthorizedAdminOrgsWithSub(2L, "WTBD_ID", "wtbd_x", VIEW, "adminorg").getHasPermOrgs().isEmpty());

        save("hrcs_privacyexec", "bizappid", "wtbd", "idtype", "person", "subjectid", "p1");
        save("hrcs_privacyrelation", "bizappid", "wtbd", "idtype", "person");
        // Only "p1" has an exec row, so one result is expected from the two subject ids.
        assertEquals(1, service.setExecStatueCompletedBatch("wtbd", "person", Arrays.asList("p1", "p2"), new Date()).length);
        assertEquals("1", Store.query("hrcs_privacyexec").get(0).getString("execstatus"));
        assertEquals(1, service.getPrivacyRelation("wtbd", "person").length);
        service.signPrivacy(Arrays.asList(Map.of("subjectid", "p1")));
        assertEquals(1, ((List<?>) service.getPrivacySigningList(Map.of("subjectid", "p1")).get("data")).size());
    }
}
