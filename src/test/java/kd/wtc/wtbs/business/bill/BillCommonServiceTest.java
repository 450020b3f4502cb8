/*
 * Tests the shared bill helpers of BillCommonService against in-memory rows, grants, metadata
 * caches and system properties. The areas covered are attendance-file lookup and versions, import
 * prefill, which app id permissions are checked in, apply-type detection, list filters, data-rule
 * results, warning confirmation, and copying values between bills. setUp resets the rows,
 * registers the wtam and wtss apps and saves a normal attendance tag. tearDown clears the three
 * switch properties so a value set by one test cannot change how another resolves.
 */
package kd.wtc.wtbs.business.bill;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;

import host.Permissions;
import host.Store;
import host.TestRows;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.AppMetadataCache;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.exception.KDBizException;
import kd.bos.filter.CommonFilterColumn;
import kd.bos.filter.FilterColumn;
import kd.bos.form.FormConfig;
import kd.bos.form.FormMetadataCache;
import kd.bos.form.IFormView;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.hr.impt.common.dto.ImportBillData;
import kd.sdk.wtc.wtbs.business.bill.BillUnifyResult;
import kd.sdk.wtc.wtbs.business.bill.BillValidateErrorInfo;
import kd.sdk.wtc.wtbs.common.enums.WTCBillType;
import kd.wtc.wtbs.common.bill.BillApplyTypePlusEnum;
import kd.wtc.wtbs.common.bill.OpenBillListParam;
import kd.wtc.wtbs.common.enums.WTCBillChangeEnum;
import kd.wtc.wtbs.common.enums.bill.BillApplyTypeEnum;
import kd.wtc.wtbs.common.enums.bill.BillTypeEnum;
import kd.wtc.wtbs.common.model.bill.unifybill.UnifyBillApplyAttr;
import kd.wtc.wtbs.common.predata.wtp.PreDataAttend;
import kd.wtc.wtbs.common.util.Tuples;

class BillCommonServiceTest {

    /**
     * Property read by the service; tests set it to "false" to change how app ids resolve.
     */
    private static final String SWITCH = "wtc.bill.onop.checkbillbustype";
    private final BillCommonService service = BillCommonService.getInstance();
    /**
     * Attendance tag with attendstatus "1", attached to every file the helper saves unless a test
     * passes its own atttag.
     */
    private DynamicObject normalTag;

    @BeforeEach
    void setUp() {
        TestRows.reset();
        AppMetadataCache.register("wtam", "WTAM_ID");
        AppMetadataCache.register("wtss", "WTSS_ID");
        normalTag = TestRows.save("wtp_atttag", "id", 1010L, "attendstatus", "1");
    }

    @AfterEach
    void tearDown() {
        System.clearProperty(SWITCH);
        System.clearProperty("wtc.bill.checkmodel.strict");
        System.clearProperty("wtc.bill.checkmodel.forop");
    }

    /**
     * Extra key/value pairs go after the defaults, so file B further down can give its own atttag.
     * A file is the current version only when id equals boid: file(120, 10) is a non-current
     * version of boid 10.
     */
    private DynamicObject file(long id, long boid, String number, String usable, Object... more) {
        List<Object> values = new ArrayList<>(Arrays.asList("id", id, "boid", boid, "number", number, "usablestatus",
            usable, "iscurrentversion", id == boid, "atttag", normalTag));
        values.addAll(Arrays.asList(more));
        return TestRows.save("wtp_attfilebase", values.toArray());
    }

    /**
     * Builds an unsaved row from alternating keys and values; an odd count of arguments throws
     * ArrayIndexOutOfBoundsException on the last key.
     */
    private static DynamicObject row(String entity, Object... keyValues) {
        DynamicObject row = new DynamicObject(DynamicObjectType.forName(entity));
        for (int i = 0; i < keyValues.length; i += 2) {
            row.set((String) keyValues[i], keyValues[i + 1]);
        }
        return row;
    }

    /**
     * Same app, entity and field triple that the grants in the file-right test are made for.
     */
    private static UnifyBillApplyAttr attr() {
        UnifyBillApplyAttr attr = new UnifyBillApplyAttr();
        attr.setAttFileF7AuthAppId("wtam");
        attr.setAttFileF7AuthEntity("wtabm_vaapply");
        attr.setAttFileAuthField("attfilebasef7");
        return attr;
    }

    @Test
    void billTypeMapsAreFixed() {
        assertEquals(WTCBillType.OT, service.BILL_TYPE_MAP.get("wtom_otbillself"));
        assertEquals(WTCBillType.OT, service.BILL_TYPE_MAP_WTSS.get(3));
        assertEquals(5, service.BILL_TYPE_MAP_WTC.get(WTCBillType.SW));
        // The maps cannot be changed, so a put throws UnsupportedOperationException.
        assertThrows(UnsupportedOperationException.class, () -> service.BILL_TYPE_MAP.put("x", WTCBillType.VA));
    }

    @Test
    void latestPermittedFileVersionReplacesTheModelsOne() {
        // Both versions share boid 10 and neither has id equal to boid; the bill starts on 100 and
        // the update moves it to 120.
        file(100L, 10L, "F001", "0");
        file(120L, 10L, "F001", "0");
        Permissions.grant(1L, "wtam", "wtabm_vaapply", TestRows.VIEW, null, null);
        DynamicObject bill = row("wtabm_vaapply", "attfile", row("wtp_attfile", "id", 10L), "attfilebasef7",
            Store.get("wtp_attfilebase", 100L));
        IFormView view = new IFormView();
        IDataModel model = new IDataModel(bill);

        assertTrue(service.haveAttFileRight(10L, "wtam", "wtabm_vaapply", "attfilebasef7"));
        service.showAttFileChangeInfoAndUpdate(view, model, attr());
        assertEquals(120L, bill.getLong("attfilebasef7.id"));
        // Replacing the version is reported through one confirm on the view.
        assertEquals(1, view.getConfirms().size());

        // A field-level grant whose rule is id = 0 matches no file, so the file right is lost and
        // the update only notifies.
        Permissions.grant(1L, "wtam", "wtabm_vaapply.attfilebasef7", TestRows.VIEW, null, new QFilter("id", "=", 0L));
        assertFalse(service.haveAttFileRight(10L, "wtam", "wtabm_vaapply", "attfilebasef7"));
        service.showAttFileChangeInfoAndUpdate(view, model, attr());
        assertEquals(Collections.singletonList("无该档案的权限。"), view.getNotifications());
        bill.set("attfilebasef7", null);
        // With no file on the bill the service throws instead of notifying.
        assertThrows(KDBizException.class, () -> service.showAttFileChangeInfoAndUpdate(view, model, attr()));
    }

    @Test
    void discardedFilesAreReported() {
        DynamicObject effective = file(10L, 10L, "F010", "0");
        // usablestatus "-1" marks the file as discarded; only such files come back, as boid to
        // number.
        DynamicObject discarded = file(11L, 11L, "F011", "-1", "textname", "Li Si");

        assertEquals(Collections.singletonMap(11L, "F011"), service.getAttFileBoDyList(new HashSet<>(Arrays.asList(10L, 11L))));
        Map<Long, ?> byBill = service.getDiscardAttFileBoId(Arrays.asList(row("b", "attfile", effective),
            row("b", "attfile", discarded)));
        // Keyed by boid, and the value prints as (name, number); the effective file adds no entry.
        assertEquals("(Li Si, F011)", byBill.get(11L).toString());
        assertEquals(1, byBill.size());
        assertEquals("休假申请的考勤档案为空。", service.judgeAttFile(null, "休假申请"));
    }

    @Test
    void importRowsFindTheirFilesByNumber() {
        file(10L, 10L, "F001", "0");
        file(12L, 12L, "F002", "0");
        Map<String, Object> rowWithNumber = Collections.singletonMap("attfilebasef7", JSON.parseObject("{\"number\":\"F001\"}"));
        // The two rows share number F001 and the third has no file field, so the files map ends
        // with the single key F001.
        List<Map<String, Object>> rows = Arrays.asList(rowWithNumber, rowWithNumber, new HashMap<>());
        Map<String, DynamicObject> top1 = new HashMap<>();
        Map<String, DynamicObject> persons = new HashMap<>();
        Map<String, DynamicObject> files = new HashMap<>();

        service.initBillImportData("wtam", "wtabm_vaapply", rows, top1, persons, files);
        assertEquals(Collections.singleton("F001"), files.keySet());
        // Without a view grant no row lands in top1; after the grant the HR import path fills top1
        // with file 12 for F002.
        assertTrue(top1.isEmpty());

        Permissions.grant(1L, "wtam", "wtabm_vaapply", TestRows.VIEW, null, null);
        ImportBillData data = new ImportBillData(JSON.parseObject("{\"wtabm_vaapply\":{\"attfilebasef7\":{\"number\":\"F002\"}}}"));
        service.initBillImportDataByHRImp("wtam", "wtabm_vaapply", Collections.singletonList(data), top1, persons, files);
        assertEquals(12L, top1.get("F002").getLong("id"));
    }

    @Test
    void importFillsTheAttendancePersonsOfTheFiles() {
        file(10L, 10L, "F001", "0", "attperson", TestRows.save("wtp_attendperson", "id", 501L));
        file(11L, 11L, "F011", "-1", "attperson", TestRows.save("wtp_attendperson", "id", 502L));
        Map<String, DynamicObject> persons = new HashMap<>();

        // Persons are filled for both the effective and the discarded file, while F999 has no file
        // and is left out, giving 2 entries.
        service.initBillImportData("wtam", "wtabm_vaapply", new HashSet<>(Arrays.asList("F001", "F011", "F999")),
            new HashMap<>(), persons, new HashMap<>());
        assertEquals(2, persons.size());
        assertEquals(501L, persons.get("F001").getLong("id"));
        assertEquals(502L, persons.get("F011").getLong("id"));
    }

    @Test
    void emptyIdSetsMatchNoFile() {
        file(11L, 11L, "F011", "-1");
        Map<String, DynamicObject> files = new HashMap<>();

        // An empty id set gives an empty map, and a row without a file field adds nothing,
        // although a discarded file exists.
        assertEquals(Collections.emptyMap(), service.getAttFileBoDyList(new HashSet<>()));
        service.initBillImportData("wtam", "wtabm_vaapply", Collections.singletonList(new HashMap<>()), new HashMap<>(),
            new HashMap<>(), files);
        assertTrue(files.isEmpty());
    }

    @Test
    void viewRightNeedsAPermittedOrg() {
        Permissions.grant(1L, "wtam", "all", TestRows.VIEW, null, null);
        Permissions.grant(1L, "wtam", "some", TestRows.VIEW, Collections.singletonList(5L), null);
        // A null org list grants the right, a list holding 5 grants it, and an empty list denies
        // it.
        Permissions.grant(1L, "wtam", "none", TestRows.VIEW, new ArrayList<>(), null);
        assertTrue(service.hasViewRight("wtam", "all"));
        assertTrue(service.hasViewRight("wtam", "some"));
        assertFalse(service.hasViewRight("wtam", "none"));
        assertFalse(service.hasViewRightForTeamHome("all"));
    }

    @Test
    void authAppIdFollowsTheBillTypeSwitch() {
        // Maps the form wtom_otform to the entity wtom_overtimeapplybill in app wtom.
        FormMetadataCache.putFormConfig("wtom_otform", new FormConfig("wtom_overtimeapplybill", "wtom"));
        BillShowParameter parameter = new BillShowParameter();
        parameter.setAppId("wtss");
        parameter.setFormId("wtom_otform");
        // With the switch unset, a wtss form parameter is checked in app wtam.
        assertEquals("wtam", service.getAuthAppIdForFormPlugin(parameter));

        // With the switch at "false", a VIEW of saved bill 42 opened from myTime with
        // applytyperadio "1" keeps app wtss. The service also sets the permission entity
        // wtom_otbillself, marks the parameter as having the right and stores "1" as
        // _billApplyType.
        System.setProperty(SWITCH, "false");
        MainEntityType type = new MainEntityType("wtom_overtimeapplybill", "wtom", "加班申请");
        type.getProperties().add(new DynamicProperty("ischange"));
        EntityMetadataCache.register(type, Collections.emptySet(), Collections.emptyList());
        TestRows.save("wtom_overtimeapplybill", "id", 42L, "applytyperadio", "1", "ischange", false);
        parameter.setStatus(OperationStatus.VIEW);
        parameter.setCustomParam("sourceApp", "myTime");
        parameter.setPkId(42L);
        assertEquals("wtss", service.getAuthAppIdForFormPlugin(parameter));
        assertEquals("wtom_otbillself", parameter.getPermissionEntityId());
        assertTrue(parameter.isHasRight());
        assertEquals("1", parameter.getCustomParam("_billApplyType"));
        assertTrue(service.otherBillCanApplyForMyself());
    }

    @Test
    void appIdsOfListsAndOperationsFallBack() {
        System.setProperty(SWITCH, "false");
        ListShowParameter list = new ListShowParameter();
        list.setBillFormId("wtpm_supsignpc");
        // The supplementary-sign list resolves to wtam, while an unknown form with no app id falls
        // back to wtss.
        assertEquals("wtam", service.getAuthAppIdForFormPlugin(list));
        list.setBillFormId("x_y");
        list.setAppId(null);
        assertEquals("wtss", service.getAuthAppIdForFormPlugin(list));

        OperateOption option = OperateOption.create();
        option.setVariableValue("checkRightAppId", "");
        option.setVariableValue("currbizappid", "wtam");
        // An empty checkRightAppId falls back to currbizappid; an option with neither variable
        // gives wtss.
        assertEquals("wtam", service.getAppIdFromOp(option));
        assertEquals("wtss", service.getAppIdFromOp(OperateOption.create()));
        assertEquals("wtam", service.getOtherBillCheckRightAppId("hssc"));
        System.clearProperty(SWITCH);
        // The same call returned true while the switch was "false" and returns false once it is
        // cleared.
        assertFalse(service.otherBillCanApplyForMyself());
    }

    @Test
    void checkModesDefaultToStrictAndFollowTheirParameters() {
        // With both properties unset, both strict checks are on and the operation-time check is
        // off.
        assertTrue(BillCommonService.billCheckIsStrict() && BillCommonService.billAttFileCheckStrict());
        assertFalse(BillCommonService.billCheckForOp());
        System.setProperty("wtc.bill.checkmodel.strict", "false");
        System.setProperty("wtc.bill.checkmodel.forop", "true");
        assertFalse(BillCommonService.billCheckIsStrict());
        assertTrue(BillCommonService.billCheckForOp());
    }

    @Test
    void applyTypeIsSeenFromTheCurrentUser() {
        // Current user 7 is employee 8001 with person 9001, which is attendance person 501; the
        // bill is created by user 7 for person 501.
        RequestContext.get().setCurrUserId(7L);
        TestRows.save("hrpi_employee", "id", 8001L, "user", 7L, "person", 9001L);
        DynamicObject me = TestRows.save("wtp_attendperson", "id", 501L, "person", 9001L);
        DynamicObject bill = row("wtom_overtimeapplybill", "applytyperadio", "1", "creator", row("bos_user", "id", 7L),
            "personid", me, "iscancel", false);

        assertEquals(BillApplyTypePlusEnum.OTHER_FOR_ME, service.getBillApplyTypePlus(bill));
        // Passing person 502 in place of the bill's own person turns the result into ME_FOR_OTHER.
        assertEquals(BillApplyTypePlusEnum.ME_FOR_OTHER, service.getBillApplyTypePlus(bill, 502L));
        assertEquals(BillApplyTypeEnum.OTHER, service.billChangeOpenType(bill));
        assertEquals("self", service.getOpenChangeViewEntity(new IFormView(), bill, "other", "self"));
        // The work-experience check is needed for submit but not for save.
        assertTrue(service.needCheckWorkExp(Collections.singletonList(bill), "submit"));
        assertFalse(service.needCheckWorkExp(Collections.singletonList(bill), "save"));
        bill.set("applytyperadio", "0");
        assertEquals(BillApplyTypeEnum.SELF, service.billChangeOpenType(bill));
        assertEquals(BillApplyTypePlusEnum.ME_FOR_SELF, service.getBillApplyTypePlus(bill));
        bill.set("personid", null);
        // Without a person on the bill the open view cannot be chosen and a KDBizException is
        // thrown.
        assertThrows(KDBizException.class, () -> service.getOpenChangeViewEntity(new IFormView(), bill, "o", "s"));
    }

    @Test
    void billListOpensForItsFilesAndStatuses() {
        TestRows.save("wtp_attfilebase", "id", 10L, "boid", 10L, "name", "Alice");
        TestRows.save("wtp_attfilebase", "id", 11L, "boid", 11L, "name", "Bob");
        OpenBillListParam param = new OpenBillListParam();
        param.setBillType(BillTypeEnum.OVERTIMEBILL);
        param.setBillApplyTypeEnum(BillApplyTypeEnum.SELF);
        param.setAttFileBoIds(Arrays.asList(10L, 11L));
        param.setLimitedBillStatus(true);
        param.setInitBillStatus(Arrays.asList("A", "B"));
        // An overtime bill applied for oneself opens the list of wtom_otbillself.
        ListShowParameter list = BillCommonService.openBillList(param);
        assertEquals("wtom_otbillself", list.getBillFormId());
        IFormView opener = new IFormView();
        opener.showForm(list);
        FilterContainerInitArgs args = new FilterContainerInitArgs(Arrays.asList(new FilterColumn("org.id"),
            new FilterColumn("billstatus"), new FilterColumn("vadate")), Collections.emptyList());

        // The list view shown by openBillList carries the parameters the filter setup reads.
        service.handleFilterContainerInit(args, opener.getShownViews().get(0));
        // org.id and vadate are dropped, billstatus keeps its place, and an attfile.id column is
        // added.
        assertEquals(Arrays.asList("billstatus", "attfile.id"),
            args.getCommonFilterColumns().stream().map(FilterColumn::getFieldName).collect(Collectors.toList()));
        assertEquals(Arrays.asList("A", "B"), args.getCommonFilterColumns().get(0).getDefaultValues());
        CommonFilterColumn files = (CommonFilterColumn) args.getCommonFilterColumns().get(1);
        // File boids become string default values, and the file names become combo captions, so
        // index 1 reads Bob.
        assertEquals(Arrays.asList("10", "11"), files.getDefaultValues());
        assertEquals("Bob", files.getComboItems().get(1).getCaption().getLocaleValue());
    }

    @Test
    void stopFileListStartsWithTheTimeRange() {
        OpenBillListParam param = new OpenBillListParam();
        param.setBillType(BillTypeEnum.VACATIONBILL);
        param.setOpenSource("OPEN_SOURCE_STOP_ATTFILE");
        param.setStartDate(TestRows.date("2024-01-01"));
        param.setEndDate(TestRows.date("2024-01-31"));
        param.setInitBillNo(Collections.singletonList("B1"));
        IFormView opener = new IFormView();
        opener.showForm(BillCommonService.openBillList(param));
        IFormView listView = opener.getShownViews().get(0);
        FilterContainerInitArgs args = new FilterContainerInitArgs(Arrays.asList(new FilterColumn("org.id"),
            new FilterColumn("vadate")), Collections.singletonList(new FilterColumn("billno")));

        service.handleFilterContainerInit(args, listView);
        // Opened from a stopped file, the vadate column (index 1) defaults to the start and end
        // dates and the billno fast filter to B1.
        assertEquals(Arrays.asList("2024-01-01", "2024-01-31"), args.getCommonFilterColumns().get(1).getDefaultValues());
        assertEquals(Collections.singletonList("B1"), args.getFastFilterColumns().get(0).getDefaultValues());
        listView.getFormShowParameter().setCustomParam("INIT_START_TIME", "2024/01/01");
        // A start time in the 2024/01/01 form is rejected with a KDBizException.
        assertThrows(KDBizException.class, () -> service.handleFilterContainerInit(args, listView));
    }

    @Test
    void filesUpToTheLastLeaveFileAreExcluded() {
        // Tag using the leave id from PreDataAttend, given to file B only.
        DynamicObject leave = TestRows.save("wtp_atttag", "id", PreDataAttend.PD_LEAVE, "attendstatus", "1");
        DynamicObject person = TestRows.save("wtp_attendperson", "id", 501L);
        file(1L, 1L, "A", "0", "attperson", person, "startdate", TestRows.date("2024-01-01"));
        file(2L, 2L, "B", "0", "attperson", person, "startdate", TestRows.date("2024-01-10"), "atttag", leave);
        file(3L, 3L, "C", "0", "attperson", person, "startdate", TestRows.date("2024-01-20"));
        IFormView view = new IFormView();

        // Files start on 1, 10 and 20 January and the leave file is B, so boids 1 and 2 up to B
        // are excluded and C stays.
        QFilter filter = service.getExcludeAttFileLevelFilter(view, 501L, "boid");
        assertEquals(new HashSet<>(Arrays.asList(1L, 2L)), filter.getValue());
        // Person 0 yields the same exclusion, printed as a not-in filter on the given field.
        assertEquals("boid not in [1,2]", service.getExcludeAttFileLevelFilter(view, 0L, "boid").toString());
        // A null view with a person who has no files gives null.
        assertNull(service.getExcludeAttFileLevelFilter(null, 502L, "boid"));
    }

    @Test
    void dataRuleFailuresAreReportedPerBill() {
        // Registers the overtime entity with permission item X, and the submit operation needs X.
        EntityMetadataCache.register(new MainEntityType("wtom_overtimeapplybill", "wtom", "加班申请"),
            Collections.singleton("X"), Collections.emptyList());
        FormMetadataCache.putFormOperation("wtom_overtimeapplybill", "submit", new FormOperate("X", "提交"));
        DynamicObject[] bills = {TestRows.save("wtom_overtimeapplybill", "id", 1L, "billno", "B1", "org", 5L),
            TestRows.save("wtom_overtimeapplybill", "id", 2L, "billno", "B2", "org", 6L),
            TestRows.save("wtom_overtimeapplybill", "id", 3L, "billno", "B3", "org", 5L)};
        Permissions.grant(1L, "wtam", "wtom_overtimeapplybill", "X", null, new QFilter("org", "=", 5L));

        OperationResult result = (OperationResult) service.matchDataRule("wtam", "wtom_overtimeapplybill",
            "wtom_overtimeapplybill", "submit", bills, false);
        assertFalse(result.isSuccess());
        // Under org = 5, bills 1 and 3 pass and bill 2 fails, so the operation is unsuccessful
        // with one summary message.
        assertEquals(Arrays.asList(1L, 3L), result.getSuccessPkIds());
        assertEquals("您没有“加班申请”的“提交”的数据规则权限。", result.getMessage());

        Permissions.grant(1L, "wtam", "wtom_overtimeapplybill", "X", null, new QFilter("org", "=", 6L));
        result = (OperationResult) service.matchDataRule("wtam", "wtom_overtimeapplybill", "wtom_overtimeapplybill",
            "submit", bills, false);
        // Under org = 6 only B2 passes; the summary is null and each failure is reported under its
        // bill number, starting with B1.
        assertNull(result.getMessage());
        assertTrue(result.getAllErrorOrValidateInfo().get(0).getMessage().startsWith("B1："));
        // Item Y has no grant, so the filter is id = 0, which matches no row; item X gives the
        // granted rule.
        assertEquals("id = 0", service.getBillPermQFilter(1L, "wtam", "wtom_overtimeapplybill", "org", "Y", null).toString());
        assertEquals("org = 6", service.getBillPermQFilter(1L, "wtam", "wtom_overtimeapplybill", "org", "X", null).toString());
    }

    @Test
    void warningsAreConfirmedAndTheOperationRunsAgain() {
        OperationResult result = new OperationResult();
        for (String message : new String[]{"w1", "w2"}) {
            OperateErrorInfo info = new OperateErrorInfo("", ErrorLevel.Warning, 1L);
            info.setMessage(message);
            result.addErrorInfo(info);
        }
        IFormView view = new IFormView();
        FormOperate operate = new FormOperate("X", "提交");
        operate.setView(view);
        BeforeDoOperationEventArgs args = new BeforeDoOperationEventArgs(operate);

        // Warnings cancel the operation and open a confirm whose text, at index 2, starts numbered
        // from 1.
        assertTrue(service.showWarningConfirm(result, args, null));
        assertTrue(args.isCancel());
        assertEquals("1.w1", view.getConfirms().get(0)[2]);
        service.showConfirmWarningMsg(result, view, new AbstractFormPlugin() { }, "WARN_CONFIRM_EVENT!!{}", "submit");
        // The full message numbers every warning and joins them with a newline and carriage
        // return.
        assertEquals("1.w1\n\r2.w2", view.getConfirms().get(1)[2]);
        // On Yes, the JSON after "!!" becomes operation variables, the null b is left out and
        // ignorewarn is set to true before the operation is invoked again.
        assertTrue(service.confirmWarningCallBackAndDoOp(new MessageBoxClosedEvent(
            "WARN_CONFIRM_EVENT!!{\"a\":1,\"b\":null}", MessageBoxResult.Yes, "submit"), view));
        Map<String, String> expected = new HashMap<>();
        expected.put("a", "1");
        expected.put("ignorewarn", "true");
        assertEquals(expected, ((OperateOption) view.getInvokedOperations().get(0)[1]).getVariables());
        // On No nothing is invoked and false comes back.
        assertFalse(service.confirmWarningCallBackAndDoOp(new MessageBoxClosedEvent("WARN_CONFIRM_EVENT!!",
            MessageBoxResult.No, "submit"), view));

        OperateErrorInfo error = new OperateErrorInfo("", ErrorLevel.FatalError, 1L);
        result.addErrorInfo(error);
        // One fatal error among the warnings makes the result not all-warning.
        assertFalse(service.isAllWarnInfo(result));
    }

    @Test
    void valuesAreCopiedBetweenBills() {
        DynamicObject target = row("wtom_target", "rate_kxt", 0, "rate_kxt_2", 0, "rate_kxt_memo", "old", "memo_kxt", 1);
        BillCommonService.writeInfo2Model(row("wtom_source", "rate_kxt", 5, "memo_kxt", "m"), target);
        // rate_kxt and rate_kxt_2 both take 5 from the source rate_kxt, while rate_kxt_memo and
        // memo_kxt keep their values.
        assertEquals("wtom_target{rate_kxt=5, rate_kxt_2=5, rate_kxt_memo=old, memo_kxt=1}", target.toString());

        DynamicObject from = row("e1", "a", 1);
        DynamicObject to = row("e1", "a", 0);
        for (int x : new int[]{1, 2}) {
            from.getDynamicObjectCollection("e").addNew().set("x", x);
            to.getDynamicObjectCollection("e").addNew().set("x", 0);
        }
        // Copies head field a and entry field x, row by row at the same index, from the source to
        // the target.
        service.synVal(from, to, Collections.singleton("a"), Collections.singleton("x"), "e");
        assertEquals(1, to.getLong("a"));
        assertEquals(2, to.getDynamicObjectCollection("e").get(1).getLong("x"));

        DynamicObject reason = row("wtom_reason", "reason", "", "count", 0);
        ((DynamicProperty) reason.getDynamicObjectType().getProperty("reason")).setDisplayName(new LocaleString("原因"));
        // An empty string counts as empty and returns the display name, while the number 0 does
        // not and returns "".
        assertEquals("原因", service.emptyProp(reason, "reason"));
        assertEquals("", service.emptyProp(reason, "count"));

        EntityMetadataCache.register(new MainEntityType("wtabm_vaapply", "wtabm", "休假申请"), Collections.emptySet(),
            Collections.emptyList());
        DynamicObject bill = row("wtabm_vaapply", "id", 5L);
        bill.getDynamicObjectCollection("entryentity").addNew().set("id", 51L);
        // The copy prints the same as the source, including its entry row.
        DynamicObject copy = service.copyDy(Collections.singletonList(bill)).get(0);
        assertEquals(bill.toString(), copy.toString());
    }

    @Test
    void referencedDataIsReloadedAndChangeChainsFollowTheirParents() {
        DynamicObject person = TestRows.save("wtp_attendperson", "id", 501L);
        TestRows.save("wtp_attfilebase", "id", 7L, "boid", 7L, "iscurrentversion", true, "attperson", person);
        TestRows.save("wtp_attfilebase", "id", 70L, "boid", 7L, "iscurrentversion", false, "attperson", person,
            "datastatus", "1");
        DynamicObject bill = row("wtabm_vaapply", "attfile", row("wtp_attfile", "id", 7L));
        DynamicObject unknown = row("wtabm_vaapply", "attfile", row("wtp_attfile", "id", 8L));
        // File 7 resolves to its version 70 (datastatus "1") and person 501, while unknown file 8
        // clears the attfile field.
        service.initAttFileDyByAttFileBoId(Arrays.asList(bill, unknown));
        assertEquals(Arrays.asList(7L, 70L, 501L), Arrays.asList(bill.getLong("attfile.id"),
            bill.getLong("attfilebasef7.id"), bill.getLong("personid.id")));
        assertNull(unknown.get("attfile"));

        DynamicObject parent = row("wtom_otbill", "id", 9L);
        parent.getDynamicObjectCollection("entryentity").addNew().set("parententryid", 0L);
        TestRows.save("wtom_otbill", "id", 9L, "entryentity", parent.getDynamicObjectCollection("entryentity"));
        DynamicObject cancel = row("wtom_otbill", "parent", 9L, "iscancel", true);
        cancel.getDynamicObjectCollection("entryentity").addNew();
        cancel.getDynamicObjectCollection("entryentity").addNew();
        // The cancel bill has two entries and its parent one, so the cancel bill is cut to one
        // entry whose parententryid is the parent entry's id.
        service.synDyByParent(Collections.singletonList(cancel), Collections.singletonList("entryentity"), "parent",
            "parententryid", "iscancel");
        assertEquals(1, cancel.getDynamicObjectCollection("entryentity").size());
        assertEquals(Store.get("wtom_otbill", 9L).getDynamicObjectCollection("entryentity").get(0).getLong("id"),
            cancel.getDynamicObjectCollection("entryentity").get(0).getLong("parententryid"));

        DynamicObject change = row("x", "ischange", true, "attfile", row("wtp_attfile", "id", 10L));
        // A change bill matches a parent only when both point at the same attendance file id.
        assertTrue(service.checkCancelParentBoId(change, row("x", "attfile", row("wtp_attfile", "id", 10L))));
        assertFalse(service.checkCancelParentBoId(change, row("x", "attfile", row("wtp_attfile", "id", 11L))));
        List<DynamicObject> chain = new ArrayList<>();
        for (long[] idAndParent : new long[][]{{5, 1}, {7, 2}, {8, 2}, {9, 1}, {10, 3}}) {
            chain.add(row("y", "id", idAndParent[0], "parent", idAndParent[1]));
        }
        // In parent 2, the given id 7 is kept over 8; in parent 1, row 9 is kept over 5; row 10 is
        // alone under parent 3.
        assertEquals(Arrays.asList(7L, 9L, 10L), service.leafFilter(7L, chain, WTCBillChangeEnum.VA).stream()
            .map(dy -> dy.getLong("id")).collect(Collectors.toList()));
    }

    @Test
    void otherEntryFailureIsAddedEvenWithoutAnErrorMap() {
        DynamicObject bill = row("wtabm_vaapply");
        for (int i = 0; i < 3; i++) {
            bill.getDynamicObjectCollection("entryentity").addNew();
        }
        BillUnifyResult withErrors = new BillUnifyResult();
        withErrors.setBillDyn(bill);
        TreeMap<Integer, List<BillValidateErrorInfo>> errors = new TreeMap<>();
        errors.put(1, Collections.singletonList(new BillValidateErrorInfo()));
        withErrors.setBillValidateErrorInfo(errors);
        BillUnifyResult withoutMap = new BillUnifyResult();
        withoutMap.setBillDyn(bill);

        // For the result with errors only on row 1, row 2 gets OTHER_ENTRY_FAIL; the result with
        // no map gets an entry for each of the three rows.
        service.supplementOtherEntryFail(Arrays.asList(withErrors, withoutMap), "entryentity");
        assertEquals("OTHER_ENTRY_FAIL", withErrors.getBillValidateErrorInfo().get(2).get(0).getFailCode());
        assertEquals(new HashSet<>(Arrays.asList(0, 1, 2)), withoutMap.getBillValidateErrorInfo().keySet());
    }

    @Test
    void datesPropertiesAndRecordVisibilityAreFormatted() {
        // A one-day pair prints as one date and a longer pair as start至end, with pairs joined by
        // 、.
        assertEquals("2024-01-01、2024-02-01至2024-02-03", service.handleTimePariInfo(Arrays.asList(
            new Tuples.Tuple2<>(LocalDate.of(2024, 1, 1), LocalDate.of(2024, 1, 1)),
            new Tuples.Tuple2<>(LocalDate.of(2024, 2, 1), LocalDate.of(2024, 2, 3)))));

        MainEntityType type = new MainEntityType("wtabm_vaapply", "wtabm", "休假申请");
        DynamicProperty billNo = new DynamicProperty("billno");
        billNo.setAlias("fbillno");
        type.getProperties().add(billNo);
        type.getProperties().add(new DynamicProperty("tmp"));
        DynamicObjectType entry = new DynamicObjectType("entryentity");
        DynamicProperty startDate = new DynamicProperty("startdate");
        startDate.setAlias("fstartdate");
        entry.getProperties().add(startDate);
        type.getProperties().add(new EntryProp("entryentity", entry));
        // Only properties with an alias are collected, entry ones included, so tmp is left out.
        assertEquals(Arrays.asList("billno", "startdate"), BillCommonService.collectEntityAllProp(type));

        IFormView view = new IFormView();
        view.getFormShowParameter().setCustomParam("SOURCE", "WF");
        service.setMobWfsVisible(view, "wfrecord");
        // With SOURCE set to WF, the named control is hidden.
        assertFalse(view.getVisible("wfrecord"));
    }
}
