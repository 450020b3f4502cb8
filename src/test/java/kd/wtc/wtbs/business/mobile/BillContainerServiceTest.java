/*
 * Checks the mobile bill container service. It opens a floating container form over the mobile
 * home page, then opens a bill and its edit, change, success and detail pages inside that
 * container. Views record the views they show, so the tests read the last shown view to inspect
 * the routing parameters the service set. Other tests cover the change page's data-rule check, the
 * mapping from a bill form to a bill type and page, the right check, and the caption; these read
 * the container's custom parameters.
 */
package kd.wtc.wtbs.business.mobile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import host.Permissions;
import host.Store;
import host.TestRows;
import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.MobileBillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.entity.AppMetadataCache;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.FormMetadataCache;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;

class BillContainerServiceTest {

    /**
     * Permission item id for the add-new right; the test gives it a display name so the refusal
     * message can show it.
     */
    private static final String ADD_NEW = "47156aff000000ac";
    private final BillContainerService service = BillContainerService.getInstance();
    /**
     * Home page view, rebuilt before each test; every container opens from it.
     */
    private IFormView home;

    @BeforeEach
    void setUp() {
        TestRows.reset();
        AppMetadataCache.register("wtss", "WTSS_ID");
        AppMetadataCache.register("wtam", "WTAM_ID");
        // User 7 is the user that the permission grants below are given to.
        RequestContext.get().setCurrUserId(7L);
        home = new IFormView();
        home.getFormShowParameter().setFormId("wtss_mobilehomepage");
    }

    @AfterEach
    void tearDown() {
        // Clears the switch that the last test sets, so it does not reach another test.
        System.clearProperty("wtc.bill.onop.checkbillbustype");
    }

    /**
     * Opens a container for app wtss from home with an empty plugin and returns the view home
     * showed last, which is the container.
     */
    private IFormView openContainer(Map<String, Object> params, Long pkId, String formId) {
        service.openContainer("wtss", pkId, params, formId, home, new AbstractFormPlugin() { });
        return home.getShownViews().get(home.getShownViews().size() - 1);
    }

    @Test
    void containerOpensWithTheBillsRoutingParameters() {
        // With no parameters and no pk, the container gets bill type 3, no change, apply type 0,
        // the bill form, wtss as the right app, and no pk.
        FormShowParameter plain = openContainer(null, null, "wtom_otbillself").getFormShowParameter();
        assertEquals(Arrays.asList("wtbs_billcontainer", "wtss", ShowType.Floating, true), Arrays.asList(
            plain.getFormId(), plain.getAppId(), plain.getOpenStyle().getShowType(), plain.isHasRight()));
        assertEquals(Arrays.asList(3, false, 0, "wtom_otbillself", "wtss", null), Arrays.asList(
            plain.getCustomParam("billType"), plain.getCustomParam("isChange"), plain.getCustomParam("billapplyType"),
            plain.getCustomParam("billformid"), plain.getCustomParam("checkRightAppId"), plain.getCustomParam("billpkid")));

        // Selected bill config that points rights at app wtam and names a PC page.
        TestRows.save("wtp_selectedbillcnf", "number", "SB1", "issyspreset", false, "isauth", true, "otherauthapp",
            "wtam", "pcotherpage", "wtom_overtimeapplybill");
        Map<String, Object> params = new HashMap<>();
        params.put("selectedBillNumber", "SB1");
        params.put("billapplyType", 1);
        // Selecting SB1 moves the app, the right app and the bill app to wtam. It also passes the
        // auth flag and the PC page, and stores pk 88 as the string "88".
        FormShowParameter configured = openContainer(params, 88L, "wtom_otbillother_m").getFormShowParameter();
        assertEquals(Arrays.asList("wtam", "wtam", "wtam", true, "wtom_overtimeapplybill", "88"), Arrays.asList(
            configured.getAppId(), configured.getCustomParam("checkRightAppId"), configured.getCustomParam("billappid"),
            configured.getCustomParam("selectedBillIsAuth"), configured.getCustomParam("selectedBillAuthEntity"),
            configured.getCustomParam("billpkid")));
        assertEquals("actionid_billcontainer", configured.getCloseCallBack().getActionId());
    }

    @Test
    void billsOpenInsideTheContainerAndReturnHome() {
        Map<String, Object> params = new HashMap<>();
        params.put("checkRightAppId", "wtss");
        IFormView container = openContainer(params, 9L, "wtabm_vaapplymob_self");
        // Opens the bill in the container's bill panel in view status, and removes the pk from the
        // container's parameters.
        service.openBill(container);
        IFormView bill = container.getShownViews().get(0);
        MobileBillShowParameter first = (MobileBillShowParameter) bill.getFormShowParameter();
        assertEquals(Arrays.asList("wtabm_vaapplymob_self", "flexpanelap_bill", 9L, BillOperationStatus.VIEW),
            Arrays.asList(first.getFormId(), first.getOpenStyle().getTargetKey(), first.getPkId(), first.getBillStatus()));
        assertFalse(container.getFormShowParameter().getCustomParams().containsKey("billpkid"));

        // The edit page opens in edit status, with wtam as its right app and the extra parameters
        // copied in.
        service.openEditPage(bill, "wtabm_vaapplymob", 9L, Collections.singletonMap("x", 1));
        MobileBillShowParameter edit = (MobileBillShowParameter) container.getShownViews().get(1).getFormShowParameter();
        assertEquals(OperationStatus.EDIT, edit.getStatus());
        assertEquals("wtam", edit.getCustomParam("checkRightAppId"));
        assertEquals(1, edit.getCustomParam("x"));

        // The success page carries open page type "0". Opening its detail page passes the pk as a
        // string, along with the container's right app.
        service.openSuccessPage(bill, "休假申请", "wtabm_vaapplymob_self", 9L);
        IFormView success = container.getShownViews().get(2);
        assertEquals("0", success.getFormShowParameter().getCustomParam("wtc_mob_target_open_page_type"));
        service.openDetailPageOfView(success);
        MobileBillShowParameter detail = (MobileBillShowParameter) container.getShownViews().get(3).getFormShowParameter();
        assertEquals(Arrays.asList("wtabm_vaapplymob_self", "9", "wtss"), Arrays.asList(detail.getFormId(),
            detail.getPkId(), detail.getCustomParam("checkRightAppId")));

        // Returning home closes the bill and the container but leaves home open. The bill's form
        // actions at positions 2 and 3 are the container, then the bill.
        service.returnHome(bill);
        assertTrue(bill.isClosed() && container.isClosed());
        assertFalse(home.isClosed());
        assertEquals(Arrays.asList(container, bill), bill.getFormActions().subList(2, 4));
    }

    @Test
    void changePageOpensOnlyWithinTheDataRule() {
        // Bill entity whose only permission item is CH; the change operation is mapped to CH
        // below.
        EntityMetadataCache.register(new MainEntityType("wtom_otbillself", "wtom", "加班申请"),
            Collections.singleton("CH"), Collections.emptyList());
        FormMetadataCache.putFormOperation("wtom_otbillself", "change", new FormOperate("CH", "变更"));
        TestRows.save("wtom_otbillself", "id", 10L, "org", 5L);
        IFormView container = openContainer(null, 10L, "wtom_otbillself");
        service.openBill(container);
        IFormView bill = container.getShownViews().get(0);
        // Binds the stored bill so its org can be tested against the data rule.
        bill.setModel(new IDataModel(Store.get("wtom_otbillself", 10L)));
        // The data rule requires org 6 but the bill's org is 5, so no change page opens and the
        // bill shows the rule message.
        Permissions.grant(7L, "wtss", "wtom_otbillself", "CH", null, new QFilter("org", "=", 6L));

        service.openChangePage(bill, "wtom_otselfbillchange_m", null);
        assertEquals(1, container.getShownViews().size());
        assertEquals("您没有“加班申请”的“变更”的数据规则权限。", bill.getOperationResults().get(0).getMessage());
        // A grant with org 5 lets the change page open, with the bill id as its parent id.
        Permissions.grant(7L, "wtss", "wtom_otbillself", "CH", null, new QFilter("org", "=", 5L));
        service.openChangePage(bill, "wtom_otselfbillchange_m", null);
        assertEquals("10", String.valueOf(container.getShownViews().get(1).getFormShowParameter()
            .getCustomParam("changebill_parentid")));
    }

    @Test
    void pcRightAndCaptionFollowTheBillType() {
        // vaapply maps to 2, swshiftbill to 5, and null or an unknown form to 0.
        assertEquals(Arrays.asList(2, 5, 0, 0), Arrays.asList(service.getBillType("wtabm_vaapply"),
            service.getBillType("wts_swshiftbill"), service.getBillType(null), service.getBillType("wtam")));
        // Type 2 with the second argument true gives the self update page; type 4 returns the page
        // passed in.
        assertEquals("wtabm_vaupdateself", service.getBillTypePage(2, true, 0, null, false));
        assertEquals("x", service.getBillTypePage(4, false, 1, "x", false));
        EntityMetadataCache.register(new MainEntityType("wtom_overtimeapplybill", "wtom", "加班申请单"),
            Collections.emptySet(), Collections.emptyList());
        Permissions.nameItem(ADD_NEW, "新增");
        FormShowParameter parameter = new FormShowParameter();
        parameter.setCustomParam("billType", 3);
        parameter.setCustomParam("isChange", false);
        parameter.setCustomParam("billapplyType", 1);
        parameter.setCustomParam("billappid", "wtss");

        // Without a grant the check returns the message; after add-new is granted on
        // wtom_overtimeapplybill, it returns null.
        assertEquals("无“加班申请单”的“新增”权限，请联系管理员。", service.checkRight(parameter));
        Permissions.grant(7L, "wtss", "wtom_overtimeapplybill", ADD_NEW, null, null);
        assertNull(service.checkRight(parameter));
        // Apply type 1 gives the for-others caption, which switches to the change wording when
        // isChange is true.
        assertEquals("为他人加班申请", service.getCaption(parameter));
        parameter.setCustomParam("isChange", true);
        assertEquals("为他人变更申请", service.getCaption(parameter));
        // With this switch off, type 3 with apply type 1 and no page returns the self bill form.
        System.setProperty("wtc.bill.onop.checkbillbustype", "false");
        assertEquals("wtom_otbillself", service.getBillTypePage(3, false, 1, null, false));
    }
}
