/*
 * Checks the mobile helper against rows saved in the in-memory TestRows store and caches set up in
 * the tests, so expected values follow from that setup. Setup resets the store, makes user 7
 * current and links users 7 and 8 to employees 201 and 202 and persons 101 and 102. The tests
 * cover person and employee lookup, attendance files, clock exceptions, bill edit rights, mobile
 * form parameters and the attendance file check on a bill.
 */
package kd.wtc.wtbs.business.mobile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import host.TestRows;
import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.MobileBillShowParameter;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.AppMetadataCache;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.FormConfig;
import kd.bos.form.FormMetadataCache;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.wtc.wtbs.common.predata.wtp.PreDataAttend;

class MobileCommonServiceHelperTest {

    /**
     * A shared singleton, so isolation comes from the store reset and the request context, not
     * from helper state.
     */
    private final MobileCommonServiceHelper helper = MobileCommonServiceHelper.getInstance();

    @BeforeEach
    void setUp() {
        TestRows.reset();
        RequestContext.get().setCurrUserId(7L);
        TestRows.save("hrpi_employee", "id", 201L, "user", 7L, "person", 101L);
        TestRows.save("hrpi_employee", "id", 202L, "user", 8L, "person", 102L);
    }

    @AfterEach
    void tearDown() {
        // Clears the property set in the edit test so the creator check applies again in later
        // tests.
        System.clearProperty("wtc.bill.onop.checkbillbustype");
    }

    /**
     * Builds an unsaved row from alternating field names and values, e.g. ("creator", user,
     * "billstatus", "A").
     */
    private static DynamicObject row(String entity, Object... keyValues) {
        DynamicObject row = new DynamicObject(DynamicObjectType.forName(entity));
        for (int i = 0; i < keyValues.length; i += 2) {
            row.set((String) keyValues[i], keyValues[i + 1]);
        }
        return row;
    }

    @Test
    void currentPersonAndEmployeeComeFromHrpi() {
        // User 7 maps to person 101 and employee 201; person 103 has no employee, and user 9 has
        // no employee row, so both give null.
        assertEquals(101L, helper.getUserId());
        assertEquals(201L, helper.getEmployeeId());
        assertEquals(202L, helper.getEmployeeIdByPersonId(102L));
        assertNull(helper.getEmployeeIdByPersonId(103L));
        RequestContext.get().setCurrUserId(9L);
        assertNull(helper.getUserId());
    }

    @Test
    void personFilesSkipThoseUpToTheLastLeaveFile() {
        DynamicObject normal = TestRows.save("wtp_atttag", "id", 1010L, "attendstatus", "1");
        DynamicObject leave = TestRows.save("wtp_atttag", "id", PreDataAttend.PD_LEAVE, "attendstatus", "1");
        DynamicObject person = TestRows.save("wtp_attendperson", "id", 7L, "number", "E001");
        DynamicObject org = TestRows.save("bos_org", "id", 5L, "name", "HQ");
        // By start date the files are 500 normal, 510 leave and 520 normal; only 520 follows the
        // last leave file, so it is the single result.
        Object[][] files = {{500L, "2024-01-01", normal}, {510L, "2024-01-10", leave}, {520L, "2024-01-20", normal}};
        for (Object[] file : files) {
            TestRows.save("wtp_attfilebase", "id", file[0], "boid", file[0], "name", "Zhang San", "attperson", person,
                "startdate", TestRows.date((String) file[1]), "atttag", file[2], "usablestatus", "0",
                "iscurrentversion", true, "org", org);
        }

        List<Map<String, String>> result = helper.getAttFile(7L);
        assertEquals(1, result.size());
        // Values come back as strings keyed by dotted field paths, e.g. boid 520 as "520".
        assertEquals(Arrays.asList("520", "Zhang San", "E001", "HQ", ""), Arrays.asList(result.get(0).get("boid"),
            result.get(0).get("attperson.name"), result.get(0).get("attperson.number"), result.get(0).get("org.name"),
            result.get(0).get("attperson.headsculpture")));
        // A person with no files gives an empty list, not null.
        assertTrue(helper.getAttFile(0L).isEmpty());
    }

    @Test
    void clockExceptionsComeFromTheWtteRecords() {
        TestRows.save("wtte_exrecord", "person", 7L, "attfile", 520L, "recorddate", TestRows.date("2024-05-01"),
            "exconfig", 9L, "extype", "late");
        TestRows.save("wtte_exrecord", "person", 7L, "attfile", 520L, "recorddate", TestRows.date("2024-05-01"),
            "exconfig", 10L, "extype", "early");

        // The config id set keeps only config 9, the late record.
        List<Map<String, String>> late = helper.getExInfoByPersonDay(7L, "2024-05-01", Collections.singleton(9L));
        assertEquals("late", late.get(0).get("extype"));
        assertEquals(1, late.size());
        // A comma-separated text works as the same filter, lookup by file boid with a null filter
        // keeps both records, and a day without records gives an empty list.
        assertEquals(2, helper.getExInfoByPersonDay(7L, "2024-05-01", "9,10").size());
        assertEquals(2, helper.getExInfoByAttFileBidDay(520L, "2024-05-01", null).size());
        assertTrue(helper.getExInfoByPersonDay(7L, "2024-05-02", "").isEmpty());
    }

    @Test
    void onlyTheCreatorEditsASavedOrNewBill() {
        IDataModel model = new IDataModel(row("wtom_otbillself", "creator", row("bos_user", "id", 7L), "billstatus", "A"));
        assertTrue(helper.isEditable(model));
        RequestContext.get().setCurrUserId(8L);
        // User 8 did not create the bill, so it is read-only until the property set to false turns
        // the check off.
        assertFalse(helper.isEditable(model));
        System.setProperty("wtc.bill.onop.checkbillbustype", "false");
        assertTrue(helper.isEditable(model));
        // Status C blocks editing even with the check off, and a row with no creator or status is
        // not editable.
        model.setValue("billstatus", "C");
        assertFalse(helper.isEditable(model));
        assertFalse(helper.isEditable(new IDataModel(row("wtom_otbillself"))));
    }

    @Test
    void mobileFormsAreShownWithTheirParameters() {
        // An empty filter still yields nine entries; a non-empty one is carried under
        // _otherFilters_.
        assertEquals(9, helper.generateMobOrgSelectParam("").size());
        assertEquals("a=1", helper.generateMobOrgSelectParam("a=1").get("_otherFilters_"));
        assertTrue(helper.isOtherFormId("wtabm_vaapplymob"));
        assertFalse(helper.isOtherFormId("wtabm_vaapply"));

        IFormView view = new IFormView();
        // Opens the bill in view mode in app wtss with pk 5, passing the last argument on as
        // flagFromMyBill.
        helper.toSavedAndViewPage(view, "wtom_x", 5L, null, true);
        MobileBillShowParameter shown = (MobileBillShowParameter) view.getShownViews().get(0).getFormShowParameter();
        assertEquals(Arrays.asList("wtom_x", "wtss", 5L, BillOperationStatus.VIEW, true), Arrays.asList(
            shown.getFormId(), shown.getAppId(), shown.getPkId(), shown.getBillStatus(),
            shown.getCustomParam("flagFromMyBill")));

        AppMetadataCache.register("wtss", "WTSS_ID");
        // The form is configured against the overtime bill of app wtom, and opening it from wtss
        // makes preOpenForm set checkRightAppId to wtam.
        FormMetadataCache.putFormConfig("wtom_otbill_m", new FormConfig("wtom_overtimeapplybill", "wtom"));
        FormShowParameter opened = new FormShowParameter();
        opened.setFormId("wtom_otbill_m");
        opened.setAppId("wtss");
        helper.preOpenForm(new PreOpenFormEventArgs(opened));
        assertEquals("wtam", opened.getCustomParam("checkRightAppId"));
    }

    @Test
    void billFileMustBeThereAndEffective() {
        // File 520 is current with status 0 and passes; file 530 has status -1 and fails.
        TestRows.save("wtp_attfilebase", "id", 520L, "boid", 520L, "number", "AF520", "usablestatus", "0",
            "iscurrentversion", true);
        TestRows.save("wtp_attfilebase", "id", 530L, "boid", 530L, "number", "AF530", "usablestatus", "-1",
            "iscurrentversion", true);
        IFormView view = new IFormView();
        view.setModel(new IDataModel(row("wtabm_vaapply", "attfile", row("wtp_attfile", "id", 520L))));
        assertTrue(helper.judgeAttFile(view, "休假申请"));

        view.setModel(new IDataModel(row("wtabm_vaapply", "attfile", row("wtp_attfile", "id", 530L))));
        assertFalse(helper.judgeAttFile(view, "休假申请"));
        view.setModel(new IDataModel(row("wtabm_vaapply")));
        assertFalse(helper.judgeAttFile(view, "休假申请"));
        // Each failure adds one notification in call order, built from the caption passed in, with
        // the number AF530 for the stale file.
        assertEquals(Arrays.asList("休假申请的考勤档案AF530已失效。", "休假申请的考勤档案为空。"), view.getNotifications());
    }
}
