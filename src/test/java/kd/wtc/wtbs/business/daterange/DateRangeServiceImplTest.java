/*
 * Checks the date range service, which judges a person, a bill or a list of values against the
 * JSON condition saved on a wtbd_daterange row found by its number. Persons are reached from a
 * user id through hrpi_employee and matched on the admin org relation valid on the given date.
 * Bills are loaded by id and matched on their fields. The first test builds an org tree and a
 * person who moves from org 200 to org 300. The second test checks that a person with two
 * relations is judged through either of them.
 */
package kd.wtc.wtbs.business.daterange;

import static host.TestRows.date;
import static host.TestRows.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import host.TestRows;
import kd.bos.exception.KDBizException;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.business.daterange.access.AccessDto;
import kd.wtc.wtbs.business.personfilter.utils.JudgeConditionV2Service;
import kd.wtc.wtbs.business.web.applybill.service.BustripBillCheckService;
import kd.wtc.wtbs.common.enums.ApplyBillCheckEnum;
import kd.wtc.wtbs.common.enums.bill.unify.UnifyBillEnum;
import kd.wtc.wtbs.common.model.TimeInterval;
import kd.wtc.wtbs.common.model.bill.unifybill.UnifyBillApplyAttr;

class DateRangeServiceImplTest {

    /**
     * Condition c1 tests the relation's admin org number against org 100 with operator sb, c2
     * requires post type 1, and the expression joins them with and. Org 200, below org 100, meets
     * c1 here.
     */
    private static final String BELOW_A_B_AS_MAIN_POST = "{\"conditionList\":[{\"name\":\"c1\",\"param\":\"hrpi_empposorgrel.adminorg.number\","
            + "\"paramType\":\"dynamicObject\",\"operators\":\"sb\",\"objectId\":\"100\"},{\"name\":\"c2\",\"param\":\"hrpi_empposorgrel.posttype\","
            + "\"paramType\":\"string\",\"operators\":\"eq\",\"value\":\"1\"}],\"conditionExpressList\":[{\"name\":\"c1\",\"logical\":\"and\"},{\"name\":\"c2\"}]}";

    /**
     * Builds a one-condition rule that the given field is B or C; it is used both for a bill
     * status and for plain values.
     */
    private static String inBOrC(String param) {
        return "{\"conditionList\":[{\"name\":\"c1\",\"param\":\"" + param + "\",\"paramType\":\"string\",\"operators\":\"in\",\"value\":\"B,C\"}],"
                + "\"conditionExpressList\":[{\"name\":\"c1\"}]}";
    }

    @Test
    void judgesPersonsObjectsAndContentsAgainstTheSavedRange() {
        TestRows.reset();
        save("haos_adminorghr", "id", 100L, "longnumber", "A!B", "bsed", date("2000-01-01"));
        // Org 200's long number extends org 100's and names org 100 as its parent, while org 300
        // lies outside that branch.
        save("haos_adminorghr", "id", 200L, "parentorg", 100L, "longnumber", "A!B!C", "bsed", date("2000-01-01"));
        save("haos_adminorghr", "id", 300L, "longnumber", "X", "bsed", date("2000-01-01"));
        // Links user 7 to person 70, so the calls made with a user id below reach this person's
        // relations.
        save("hrpi_employee", "person", 70L, "user", 7L);
        HRBaseServiceHelper orgs = new HRBaseServiceHelper("haos_adminorghr");
        // The first relation covers the earlier date queried below and the second covers the later
        // one, so the answer depends on the date.
        save("hrpi_empposorgrel", "person", 70L, "adminorg", orgs.queryOne(200L), "posttype", "1", "bsed", date("2024-01-01"), "bsled", date("2024-06-30"));
        save("hrpi_empposorgrel", "person", 70L, "adminorg", orgs.queryOne(300L), "posttype", "1", "bsed", date("2024-07-01"), "bsled", date("2999-12-31"));
        save("wtbd_daterange", "number", "R1", "condition", BELOW_A_B_AS_MAIN_POST);
        // Unparsable condition; the rule answers false instead of throwing.
        save("wtbd_daterange", "number", "R2", "condition", "{broken");
        save("wtbd_daterange", "number", "R3", "condition", inBOrC("wtam_busitripbill.billstatus"));
        save("wtbd_daterange", "number", "R4", "condition", inBOrC("tag"));
        long billC = (long) save("wtam_busitripbill", "billstatus", "C").getPkValue();
        long billA = (long) save("wtam_busitripbill", "billstatus", "A").getPkValue();
        DateRangeServiceImpl service = new DateRangeServiceImpl();

        // True on the earlier date under org 200, false on the later date under org 300, false for
        // the broken R2 and false for an unknown number.
        assertEquals(Arrays.asList(true, false, false, false), Arrays.asList(service.isSatisfyDateRange(7L, "2024-03-01", "R1"),
                service.isSatisfyDateRange(7L, "2024-08-01", "R1"), service.isSatisfyDateRange(7L, "2024-03-01", "R2"),
                service.isSatisfyDateRange(7L, "2024-03-01", "none")));
        AccessDto belowAB = JudgeConditionV2Service.getRuleCondition(BELOW_A_B_AS_MAIN_POST);
        TimeInterval march = new TimeInterval();
        march.setStartDate(date("2024-03-01"));
        // A parsed AccessDto gives the same answer as R1, and the same call with Boolean.FALSE
        // gives false. A TimeInterval with a string user id is judged at its start date.
        assertEquals(Arrays.asList(true, false, true), Arrays.asList(service.isSatisfyDateRange(7L, "2024-03-01", belowAB),
                service.isSatisfyDateRange(7L, "2024-03-01", Boolean.FALSE, belowAB), service.isSatisfyDateRange("7", march, "R1")));
        // Bill C's status is in B,C and bill A's is not.
        assertEquals(Arrays.asList(true, false), Arrays.asList(service.isSatisfyDateRange(billC, "R3", "wtam_busitripbill", 1L),
                service.isSatisfyDateRange(billA, "R3", "wtam_busitripbill", 1L)));
        // A list passes when any one element is B or C.
        assertEquals(Arrays.asList(true, false), Arrays.asList(service.isContentDateRange(List.of("X", "B"), "R4"),
                service.isContentDateRange(List.of("X"), "R4")));
        // Returns the saved condition text under each given key.
        assertEquals(Map.of(5L, inBOrC("tag")), service.queryDateRangeCondition("R4", List.of(5L)));
        // A slash-separated, month-first date throws KDBizException instead of returning false.
        assertThrows(KDBizException.class, () -> service.isSatisfyDateRange(7L, "03/01/2024", "R1"));
    }

    @Test
    void aPersonWithTwoRelationsMeetsAConditionThatOneOfThemMeets() {
        TestRows.saveTwoRelationPersons();
        save("wtbd_daterange", "number", "PART_TIME_BELOW_D", "condition", TestRows.postBelow("2", 200L));
        save("wtbd_daterange", "number", "MAIN_BELOW_D", "condition", TestRows.postBelow("1", 200L));
        // Takes the service from the business trip bill check, so the test covers the service that
        // check actually uses.
        IDateRangeService service = new BustripBillCheckService(ApplyBillCheckEnum.BUSTRIP, UnifyBillEnum.TP, new ArrayList<>(),
                null, new UnifyBillApplyAttr()).getDateRangeService();

        // Both persons meet the part-time rule and neither meets the main-post rule, given the
        // rows saveTwoRelationPersons writes.
        assertEquals(Arrays.asList(true, true, false, false), Arrays.asList(service.isSatisfyDateRange(7L, "2024-03-01", "PART_TIME_BELOW_D"),
                service.isSatisfyDateRange(8L, "2024-03-01", "PART_TIME_BELOW_D"), service.isSatisfyDateRange(7L, "2024-03-01", "MAIN_BELOW_D"),
                service.isSatisfyDateRange(8L, "2024-03-01", "MAIN_BELOW_D")));
    }
}
