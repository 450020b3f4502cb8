/*
 * Checks the licence helper, which counts attendance persons against a certificate group, asks the
 * licence server to grant or check them, and keeps a signed row per granted index id in
 * wtbs_certdetail. Callers pass person ids. The helper maps them to index ids through hrpi_person
 * and keeps only those that have an attendance file. The tests cover checks, grants, a tamper
 * check on stored signatures, and deletion by person.
 */
package kd.wtc.wtbs.business.license;

import static host.TestRows.date;
import static host.TestRows.save;
import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import host.TestRows;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.bussiness.cert.HRCertCommonHelper;
import kd.wtc.wtbs.common.util.WTCDateUtils;

/**
 * Behind the licence server stand-in, which refuses every count and whose signatures never verify:
 * persons 5001 and 5002 (index ids 901, 902); 901 has an attendance file in effect today, 902's file
 * ended yesterday.
 */
class WTCCertCommonHelperTest {

    /**
     * Group id for business object wtte and item f1; only rows carrying this id count as this
     * group's grants.
     */
    private static final String GROUP = HRCertCommonHelper.getGroupIdByBizObjID("wtte", "f1");
    private final HRBaseServiceHelper details = new HRBaseServiceHelper("wtbs_certdetail");

    @BeforeEach
    void setUp() {
        TestRows.reset();
        RequestContext.get().setAccountId("A1");
        // One attendance tag shared by both files.
        DynamicObject tag = save("wtp_atttag", "attendstatus", "1");
        // Start of today minus one day, so 902's file has ended before today.
        Date yesterday = WTCDateUtils.addDays(WTCDateUtils.getDayBegin(), -1);
        for (long index : new long[]{901L, 902L}) {
            // Person ids are the index id plus 4100, so 901 gives 5001 and 902 gives 5002.
            save("hrpi_person", "id", index + 4100L, "personindexid", index, "iscurrentversion", "1");
            DynamicObject attPerson = save("wtp_attendperson", "id", index);
            save("wtp_attfilebase", "attperson", attPerson, "atttag", tag, "usablestatus", "0", "startdate",
                date("2020-01-01"), "enddate", index == 901L ? date("2999-12-31") : yesterday, "bsed",
                date("2020-01-01"), "bsled", date("2999-12-31"));
        }
    }

    /**
     * Maps index id to signature for this group's rows; a duplicate index id makes
     * Collectors.toMap throw.
     */
    private Map<Long, String> signatures() {
        return Arrays.stream(details.query("pid,shastr", new QFilter[]{new QFilter("groupid", "=", GROUP)}))
            .collect(Collectors.toMap(row -> row.getLong("pid"), row -> row.getString("shastr")));
    }

    @Test
    void checksReportTheRefusalAndGrantSavesSignedRows() {
        Map<String, Object> noAdd = WTCCertCommonHelper.certCheckNoAddByAttPerson("wtte", "f1", List.of(5001L, 5002L));
        // Only 5001 has a file in effect today, so only 5001 counts as a new person, and the
        // refusal marks the request as forbidden.
        assertEquals(List.of(5001L), noAdd.get("datas"));
        assertEquals(Boolean.TRUE, noAdd.get("isforbidden"));

        // Person 777 has no row and is dropped. Both index ids come back, with a failed result and
        // message type "1".
        Map<String, Object> check = WTCCertCommonHelper.certCheckByAttPerson("wtte", "f1", List.of(5001L, 5002L, 777L));
        assertEquals(Boolean.FALSE, check.get("result"));
        assertEquals(List.of(901L, 902L), check.get("datas"));
        assertEquals("1", ((Map<?, ?>) check.get("msg")).get("showMessageType"));
        // Even a size of one is refused.
        assertEquals(Boolean.FALSE, WTCCertCommonHelper.verifySize("wtte", "f1", 1).get("result"));

        // Grant still writes rows for both index ids and reports message type "1".
        Map<String, Object> grant = WTCCertCommonHelper.certAddByAttPersonIds("wtte", "f1", List.of(5001L, 5002L, 777L));
        assertEquals("1", ((Map<?, ?>) grant.get("msg")).get("showMessageType"));
        assertEquals(Set.of(901L, 902L), signatures().keySet());
        // The row keeps the caller's person id next to the index id.
        assertEquals(5002L, details.queryOne("personid", new QFilter[]{new QFilter("pid", "=", 902L)}).getLong("personid"));
    }

    @Test
    void tamperCheckRefusesRowsThatDoNotVerify() {
        // Writes a row for 901 whose signature does not verify, so the checks on 5001 throw.
        WTCCertCommonHelper.updateCert("wtte", "f1", List.of(901L));
        assertThrows(KDBizException.class, () -> WTCCertCommonHelper.certCheckNoAddByAttPerson("wtte", "f1", List.of(5001L)));
        assertThrows(KDBizException.class, () -> WTCCertCommonHelper.certFakeCheckByAttPerson("wtte", "f1", List.of(5001L, 5002L)));
        // With only 901's row written, checking 902 does not throw.
        assertDoesNotThrow(() -> WTCCertCommonHelper.verifyFakeCert("wtte", "f1", List.of(902L)));
    }

    @Test
    void releaseDeletesOnlyTheGroupsRowsOfThosePersons() {
        WTCCertCommonHelper.updateCert("wtte", "f1", List.of(901L, 902L));
        // A row from another group for the same index id, which deletion must leave alone.
        save("wtbs_certdetail", "pid", 901L, "groupid", "other", "shastr", "s");

        // An empty list deletes nothing: both of this group's rows and the other group's row
        // remain.
        WTCCertCommonHelper.certDeleteByAttPersonIds("wtte", "f1", List.of());
        assertEquals(3, details.query("id", new QFilter[0]).length);
        // 5001 maps to 901, and 999 has no person row and is ignored, so only 902's row remains in
        // this group.
        WTCCertCommonHelper.certDeleteByAttPersonIds("wtte", "f1", List.of(5001L, 999L));
        assertEquals(Set.of(902L), signatures().keySet());
        // The other group's row for 901 survives the delete.
        assertEquals("other", details.queryOne("groupid", new QFilter[]{new QFilter("pid", "=", 901L)}).getString("groupid"));
    }
}
