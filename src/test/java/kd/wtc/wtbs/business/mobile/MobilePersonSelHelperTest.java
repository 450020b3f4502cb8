/*
 * Checks the attendance file picker, which searches files by name text, pages them and limits them
 * to what the current user may view. Setup saves four current files: 500 (leave) and 520 for
 * person 7, 530 and 540 for person 8, all in org 5 except 540 in org 6, and grants user 7 view
 * rights on org 5 only. Each test then varies the shared search parameter.
 */
package kd.wtc.wtbs.business.mobile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import host.Permissions;
import host.TestRows;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.AppMetadataCache;
import kd.bos.orm.query.QFilter;
import kd.wtc.wtbs.common.model.UserCustomParam;
import kd.wtc.wtbs.common.predata.wtp.PreDataAttend;

class MobilePersonSelHelperTest {

    private final MobilePersonSelHelper helper = MobilePersonSelHelper.getInstance();
    /**
     * Rebuilt before each test; the tests change its fields in sequence, so later asserts depend
     * on earlier settings.
     */
    private UserCustomParam param;

    @BeforeEach
    void setUp() {
        TestRows.reset();
        AppMetadataCache.register("wtss", "WTSS_ID");
        RequestContext.get().setCurrUserId(7L);
        TestRows.save("hrpi_employee", "id", 201L, "user", 7L, "person", 101L);
        DynamicObject normal = TestRows.save("wtp_atttag", "id", 1010L, "attendstatus", "1");
        DynamicObject leave = TestRows.save("wtp_atttag", "id", PreDataAttend.PD_LEAVE, "attendstatus", "1");
        DynamicObject me = TestRows.save("wtp_attendperson", "id", 7L, "person", 101L, "name", "Zhang San");
        DynamicObject other = TestRows.save("wtp_attendperson", "id", 8L, "person", 102L, "name", "Zhao Liu");
        Object[][] files = {{500L, me, leave, 5L, "2024-01-01"}, {520L, me, normal, 5L, "2024-01-05"},
            {530L, other, normal, 5L, "2024-01-05"}, {540L, other, normal, 6L, "2024-01-05"}};
        for (Object[] file : files) {
            TestRows.save("wtp_attfilebase", "id", file[0], "boid", file[0], "attperson", file[1], "name",
                ((DynamicObject) file[1]).getString("name"), "startdate", TestRows.date((String) file[4]), "atttag",
                file[2], "usablestatus", "0", "iscurrentversion", true, "org", file[3]);
        }
        Permissions.grant(7L, "wtss", "wtpm_supsignpcqueryconf", TestRows.VIEW, Arrays.asList(5L), null);
        param = new UserCustomParam();
        param.setContainCurrentUser(true);
        param.setSearchContent("Zha");
        param.setAppId("wtss");
        param.setAuthEntity("wtpm_supsignpc");
        param.setAuthField("attfile");
        param.setPageSize(20);
    }

    /**
     * Runs the picker with the current parameter and keeps only the file ids, in result order.
     */
    private List<Object> ids() {
        return helper.getAttFileF7ByName(param).getListRecords().stream().map(file -> file.get("id"))
            .collect(Collectors.toList());
    }

    @Test
    void pickerFindsPermittedFilesByText() {
        List<DynamicObject> files = helper.getAttFileF7ByName(param).getListRecords();
        // Both names contain Zha, and 540 lies in org 6 outside the granted org, so three files
        // remain.
        assertEquals(Arrays.asList(500L, 520L, 530L), files.stream().map(file -> file.get("id"))
            .collect(Collectors.toList()));
        // Flattening turns ids into strings keyed by field paths; a null list gives an empty
        // result.
        List<Map<String, String>> flat = helper.getFileF7Result(files);
        assertEquals(Arrays.asList("8", "Zhao Liu", "530"), Arrays.asList(flat.get(2).get("attperson.id"),
            flat.get(2).get("attperson.name"), flat.get(2).get("id")));
        assertTrue(helper.getFileF7Result(null).isEmpty());
    }

    @Test
    void pickerRulesNarrowTheFiles() {
        param.setContainCurrentUser(false);
        // Without the current user only person 8's file 530 is left.
        assertEquals(Arrays.asList(530L), ids());
        param.setContainCurrentUser(true);
        param.setUserId("7");
        param.setSearchType("0");
        // User 7 with search type 0 returns only 520; the leave file 500 is not in it.
        assertEquals(Arrays.asList(520L), ids());
        param.setUserId("");
        param.setPageSize(2);
        param.setPageNum(1);
        // With the user cleared, page size 2 and page 1, the second page holds only 530.
        assertEquals(Arrays.asList(530L), ids());
        // A field-level grant with a boid filter narrows the first page to file 500.
        Permissions.grant(7L, "wtss", "wtpm_supsignpcqueryconf.attfile", TestRows.VIEW, null,
            new QFilter("boid", "=", 500L));
        param.setPageNum(0);
        assertEquals(Arrays.asList(500L), ids());
        param.setUserId("abc");
        // A user id that is not a number is parsed and throws.
        assertThrows(NumberFormatException.class, () -> helper.getAttFileF7ByName(param));
    }
}
