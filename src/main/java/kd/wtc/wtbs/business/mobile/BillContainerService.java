/*
 * Opens and navigates the mobile attendance bill pages that live inside the "wtbs_billcontainer"
 * floating page, and checks whether the current user may open the matching PC bill. openContainer
 * builds the container's custom parameters, and getAuthAppId may swap the app id for one from a
 * "wtp_selectedbillcnf" record. Once the container is up, openBill(IFormView) loads the bill into
 * the container panel. The other open methods find the container as the current view's parent page
 * and show the next form there, copying the routing parameters across. checkRight and getCaption
 * read the same keys (billType, isChange, billapplyType, billpkid, checkRightAppId) that
 * openContainer writes, so those key names must stay in step.
 */
package kd.wtc.wtbs.business.mobile;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.MobileBillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.PermissionControlType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.OpenStyle;
import kd.bos.form.ShowType;
import kd.bos.form.plugin.IFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.PermissionService;
import kd.bos.permission.cache.helper.PermItemHelper;
import kd.bos.service.ServiceFactory;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.annotation.SdkDeprecated;
import kd.wtc.wtbs.business.bill.BillCommonService;
import kd.wtc.wtbs.business.bill.BillUnifyService;
import kd.wtc.wtbs.common.bill.batchbill.BatchBillKDString;
import kd.wtc.wtbs.common.enums.bill.BillApplyTypeEnum;
import kd.wtc.wtbs.common.util.WTCStringUtils;
import kd.wtc.wtbs.common.util.third.collect.Sets;

public class BillContainerService {

    private static final Log LOG = LogFactory.getLog(BillContainerService.class);

    /**
     * Returns the single shared instance, which the Instance holder class creates lazily on first
     * use.
     */
    public static BillContainerService getInstance() {
        return BillContainerService.Instance.INSTANCE;
    }

    private static class Instance {
        private static BillContainerService INSTANCE = new BillContainerService();
    }

    /**
     * Form ids of team entry pages; if judeSource finds one of them among a view's ancestors, it
     * reports the team source "1".
     */
    private static final Set<String> TEAM_SET = Sets.newHashSetWithExpectedSize(2);

    /**
     * Form ids of personal entry pages; if judeSource finds one of them first, it reports the
     * personal source "0".
     */
    private static final Set<String> MYSELF_SET = Sets.newHashSetWithExpectedSize(2);

    static {
        TEAM_SET.add("wtss_teamhomepage_m");
        TEAM_SET.add("wtss_mobileotherbill");
        MYSELF_SET.add("wtss_mobilehomepage");
        MYSELF_SET.add("wtss_mobilebill");
    }

    /**
     * 打开容器页
     * @param appId
     * @param customParams
     * @param formId
     * @param view
     */
    public void openContainer(String appId, Map<String, Object> customParams, String formId, IFormView view) {
        // Opens the container with no primary key and no close callback.
        this.openContainer(appId, null, customParams, formId, view, null);
    }

    /**
     * 打开容器页
     * @param appId
     * @param pkId
     * @param customParams
     * @param formId
     * @param view
     * @param plugin
     */
    public void openContainer(String appId, Long pkId, Map<String, Object> customParams, String formId,
                              IFormView view, IFormPlugin plugin) {
        // A null map is replaced, so callers may pass null; a map the caller passes in is changed
        // in place by the puts below.
        if (customParams == null) {
            customParams = new HashMap<>(4);
        }
        // putIfAbsent keeps any value the caller already set, so only missing keys get defaults;
        // billType comes from the form id prefix, e.g. "wtom_x" gives 3.
        customParams.putIfAbsent("billType", this.getBillType(formId));
        customParams.putIfAbsent("isChange", Boolean.FALSE);
        //默认为申请
        customParams.putIfAbsent("billapplyType", 0);
        // A null or zero pk means a new bill, so billpkid is left unset; later, openBill and
        // checkRight treat a missing billpkid as the new-bill case.
        if (pkId != null && pkId != 0L) {
            customParams.put("billpkid", String.valueOf(pkId));
        }
        if (HRStringUtils.isNotEmpty(formId)) {
            customParams.put("billformid", formId);
        }
        // The container floats over the current page; bill pages are later placed inside it by
        // openBill.
        MobileFormShowParameter showParameter = new MobileFormShowParameter();
        showParameter.getOpenStyle().setShowType(ShowType.Floating);
        showParameter.setFormId("wtbs_billcontainer");
        // This must run after billapplyType has its default, because getAuthAppId unboxes that
        // value and may switch the app id used for the permission check.
        appId = getAuthAppId(appId, customParams, formId, showParameter);
        // Records the app id that was finally chosen, so checkRight can fall back to it when
        // checkRightAppId is absent.
        customParams.put("billappid", appId);
        showParameter.setHasRight(Boolean.TRUE);
        // Without a plugin, closing the container notifies no one.
        if (plugin != null) {
            showParameter.setCloseCallBack(new CloseCallBack(plugin, "actionid_billcontainer"));
        }
        // Copies all parameters, including billappid and billformid, onto the show parameter, so
        // it must come after every put above.
        customParams.forEach((kk, vv) ->
                showParameter.setCustomParam(kk, vv)
        );
        view.showForm(showParameter);
    }


    /**
     * Decides which app the container opens under. It starts from the caller's app id and replaces
     * it only when a non-preset selected-bill configuration names an authorising app for the
     * current apply type.
     */
    private String getAuthAppId(String appId, Map<String, Object> customParams, String formId, MobileFormShowParameter showParameter) {
        //默认是传进来的应用id
        showParameter.setAppId(appId);
        //默认校验传进来的应用id
        showParameter.setCustomParam("checkRightAppId", appId);

        // With no selected-bill number, the default app id set above stays in force.
        String selectedBillNumber = (String) customParams.get("selectedBillNumber");
        if (WTCStringUtils.isEmpty(selectedBillNumber)) {
            return appId;
        }

        // This must be an Integer; openContainer always supplies one (default 0) before calling
        // here.
        Integer applyType = (Integer) customParams.get("billapplyType");
        HRBaseServiceHelper selectedBillHelper = new HRBaseServiceHelper("wtp_selectedbillcnf");
        DynamicObject selectedBillDy = selectedBillHelper.loadDynamicObject(new QFilter("number", "=", selectedBillNumber));
        // A missing or system-preset configuration keeps the caller's app id.
        if (selectedBillDy == null || selectedBillDy.getBoolean("issyspreset")) {
            return appId;
        }
        boolean selectedBillIsAuth = selectedBillDy.getBoolean("isauth");
        showParameter.setCustomParam("selectedBillIsAuth", selectedBillIsAuth);
        String authApp = null;
        // Apply type 0 reads the authapp and pcjumppage fields, and type 1 reads otherauthapp and
        // pcotherpage; any other type changes nothing. Example: type 1 with isauth true and
        // otherauthapp "x" makes the app id and checkRightAppId "x".
        if (0 == applyType) {
            if (selectedBillIsAuth && WTCStringUtils.isNotEmpty(selectedBillDy.getString("authapp"))) {
                authApp = selectedBillDy.getString("authapp");
            }
            if (selectedBillIsAuth && WTCStringUtils.isNotEmpty(selectedBillDy.getString("pcjumppage"))) {
                // checkRight later uses this entity in place of the form chosen from the bill
                // type.
                showParameter.setCustomParam("selectedBillAuthEntity",
                        selectedBillDy.getString("pcjumppage"));
            }
        } else if (1 == applyType) {
            if (selectedBillIsAuth && WTCStringUtils.isNotEmpty(selectedBillDy.getString("otherauthapp"))) {
                authApp = selectedBillDy.getString("otherauthapp");
            }
            if (selectedBillIsAuth && WTCStringUtils.isNotEmpty(selectedBillDy.getString("pcotherpage"))) {
                showParameter.setCustomParam("selectedBillAuthEntity",
                        selectedBillDy.getString("pcotherpage"));
            }
        }
        // When no authorising app was found, the defaults set at the top stay, and the caller's
        // app id is returned.
        if (WTCStringUtils.isNotEmpty(authApp)) {
            showParameter.setAppId(authApp);
            showParameter.setCustomParam("checkRightAppId", authApp);
            appId = authApp;
        }
        return appId;
    }


    /**
     * 兼容旧版
     *
     * @param formShowParameter
     * @return
     */
    @SdkDeprecated
    public String checkRight(FormShowParameter formShowParameter) {
        // Returns null when the user may open the target, or when no target entity can be derived;
        // otherwise it returns a message naming the entity and the permission item.
        Map<String, Object> customParams = formShowParameter.getCustomParams();
        if (customParams == null || customParams.isEmpty()) {
            return null;
        }
        Integer billType = (Integer) customParams.get("billType");
        Boolean isChange = (Boolean) customParams.get("isChange");
        Integer applyType = (Integer) customParams.get("billapplyType");
        // Requests whose sourceApp is "myTime" are always checked as own applications (type 0),
        // whatever billapplyType holds.
        if ("myTime".equals(customParams.get("sourceApp"))) {
            applyType = 0;
        }
        // The value is read as a String and parsed, so a missing key gives false.
        boolean isAppNewBill = Boolean.parseBoolean((String) customParams.get("isapp_newbill"));

        String selectedBillAuthEntity = (String) customParams.get("selectedBillAuthEntity");
        // isChange is unboxed here, so it must be present whenever billType is; billType and
        // applyType must also be non-null, because getBillTypePage compares them as ints.
        String targetEntityId = getBillTypePage(billType, isChange, applyType, selectedBillAuthEntity, isAppNewBill);

        if (WTCStringUtils.isEmpty(targetEntityId)) {
            return null;
        }
        String pkIdStr = (String) customParams.get("billpkid");
        String permissionItemId;
        // A pk means an existing bill is being opened, so a different permission item is checked
        // than for a new bill.
        if (HRStringUtils.isNotEmpty(pkIdStr)) {
            permissionItemId = "47150e89000000ac";
        } else {
            permissionItemId = "47156aff000000ac";
        }

        MainEntityType mainEntityType = EntityMetadataCache.getDataEntityType(targetEntityId);
        PermissionControlType permissionControlType = mainEntityType.getPermissionControlType();
        String dimType = permissionControlType.getDimension();

        // Entities that declare no permission dimension are checked by organisation.
        if (HRStringUtils.isEmpty(dimType)) {
            dimType = "DIM_ORG";
        }

        PermissionService permissionService = ServiceFactory.getService(PermissionService.class);

        // Prefers the app id chosen by getAuthAppId and falls back to billappid.
        String checkRightAppId = (String) formShowParameter.getCustomParam("checkRightAppId");
        if (HRStringUtils.isEmpty(checkRightAppId)) {
            checkRightAppId = (String) customParams.get("billappid");
        }
        long userId = RequestContext.get().getCurrUserId();
        int result = permissionService.checkPermission(userId, dimType, 0L, checkRightAppId, targetEntityId, permissionItemId);
        // Only a result of exactly 1 counts as granted; any other value produces the message.
        if (result != 1) {
            String otherCaption = EntityMetadataCache.getDataEntityType(targetEntityId).getDisplayName().getLocaleValue();
            String permissionName = PermItemHelper.getPermItemNameById(permissionItemId);
            return BillContainerKDStringHelper.notRight(otherCaption, permissionName);
        }
        return null;
    }

    /**
     * 兼容旧版，此方法已被标记为过时
     *
     * @param formShowParameter
     * @return
     */
    @SdkDeprecated
    public String getCaption(FormShowParameter formShowParameter) {
        // Returns an empty caption when there are no parameters.
        String caption = "";
        Map<String, Object> customParams = formShowParameter.getCustomParams();
        if (customParams == null || customParams.isEmpty()) {
            return caption;
        }
        //1.优先使用传递过来的标题字段
        Object obj = customParams.get("billcaption");
        // A caption passed explicitly wins over the one derived from the bill type.
        if (!HRObjectUtils.isEmpty(obj)) {
            return (String) obj;
        }
        //2.走原有逻辑
        Integer billType = (Integer) customParams.get("billType");
        Boolean isChange = (Boolean) customParams.get("isChange");
        Integer applyType = (Integer) customParams.get("billapplyType");
        // billType, isChange and applyType must all be present, since getBillCaption unboxes them.
        return getBillCaption(billType, isChange, applyType);
    }

    /**
     * 在容器页中打开单据页
     *
     * @param billView
     */
    public void openBill(IFormView billView) {
        BillUnifyService.getUserId(billView);
        // Runs inside the container: reads the parameters openContainer stored and passes them on
        // to the bill.
        Map<String, Object> customParams = billView.getFormShowParameter().getCustomParams();
        String formId = (String) customParams.get("billformid");
        // This uses the fixed in-container placement in panel "flexpanelap_bill", not the caller's
        // open style.
        MobileBillShowParameter showParameter = this.getDefaultMobileBill(formId);
        showParameter.setHasRight(true);
        if (HRStringUtils.isNotEmpty(formId)) {
            // The routing keys are removed here so they are not forwarded to the bill as custom
            // parameters.
            customParams.remove("billformid");
        }

        String pkIdStr = (String) customParams.get("billpkid");
        // When a pk is present, the bill opens read-only on that record; otherwise it opens for a
        // new entry.
        if (HRStringUtils.isNotEmpty(pkIdStr)) {
            showParameter.setBillStatus(BillOperationStatus.VIEW);
            showParameter.setPkId(Long.parseLong(pkIdStr));
            customParams.remove("billpkid");
        }

        customParams.forEach((kk, vv) ->
                showParameter.setCustomParam(kk, vv)
        );
        billView.showForm(showParameter);
    }

    /**
     * 移动端打开详细页，展示单据
     *
     * @param billView
     * @param targetFormId
     * @param pkId
     * @param customParams
     */
    @Deprecated
    public void OpenDetailPageOfSave(IFormView billView, String targetFormId, long pkId,
                                     Map<String, Object> customParams) {
        // Same behaviour as openDetailPageOfSave.
        this.openBill(billView, targetFormId, pkId, customParams, BillOperationStatus.VIEW);
    }

    /**
     * 移动端打开详细页，展示单据
     *
     * @param billView
     * @param targetFormId
     * @param pkId
     * @param customParams
     */
    public void openDetailPageOfSave(IFormView billView, String targetFormId, long pkId,
                                     Map<String, Object> customParams) {
        this.openBill(billView, targetFormId, pkId, customParams, BillOperationStatus.VIEW);
    }

    /**
     * 移动端，打开成功页
     *
     * @param billView
     * @param applyName
     * @param applyFormId
     * @param applyPkId
     */
    public void openSuccessPage(IFormView billView, String applyName, String applyFormId, long applyPkId) {
        // The parent page is expected to be the container; without one, nothing is shown.
        IFormView containerView = billView.getViewNoPlugin(billView.getFormShowParameter().getParentPageId());
        if (containerView == null) {
            return;
        }

        // 成功页
        MobileFormShowParameter showParameter = this.getDefaultMobileForm("wtbs_submitfeedback", billView);
        showParameter.setCustomParam("wtc_mob_target_open_page_type", this.judeSource(billView));
        showParameter.setCustomParam("name", applyName);
        // applyPkid and applyFormId are the keys openDetailPageOfView reads later to reopen the
        // submitted bill.
        showParameter.setCustomParam("applyPkid", String.valueOf(applyPkId));
        showParameter.setCustomParam("applyFormId", applyFormId);
        showParameter.setClientParam("requestBeforeClose", Boolean.TRUE);
        showParameter.setCaption(applyName);
        this.setCustomParam(billView, showParameter);
        containerView.showForm(showParameter);
        // The form is shown through the container view, not the view that is handling this
        // request, so the container's actions are sent back through the bill view.
        billView.sendFormAction(containerView);
    }

    /**
     * 返回首页
     *
     * @param billView
     */
    public void returnHome(IFormView billView) {
        if (billView == null) {
            return;
        }

        // Two cases follow: inside the container, every page up to the home page is closed; under
        // any other parent, only that parent is closed.
        IFormView bilContainView = billView.getViewNoPlugin(billView.getFormShowParameter().getParentPageId());
        if (bilContainView != null && HRStringUtils.equals("wtbs_billcontainer",
                bilContainView.getFormShowParameter().getFormId())) {

            // The walk goes up through getParentView from the bill itself and stops at the first
            // home page, which stays open, or at the root.
            Stack<IFormView> stack = new Stack<>();
            Set<String> homeSet = new HashSet<>(2);
            // Only these two home pages stop the walk; the other entry ids in TEAM_SET and
            // MYSELF_SET do not.
            homeSet.add("wtss_teamhomepage_m");
            homeSet.add("wtss_mobilehomepage");
            IFormView parentView = billView;

            while (parentView != null) {
                // 判断页面是否在不需要关闭之列
                if (homeSet.contains(parentView.getFormShowParameter().getFormId())) {
                    break;
                }
                stack.push(parentView);
                parentView = parentView.getParentView();
            }

            // Pages close in reverse order of discovery, outermost first. Example: home, then
            // container, then bill pushes [bill, container], so the container closes first and
            // then the bill.
            while (!stack.empty()) {
                IFormView pop = stack.pop();
                pop.close();
                billView.sendFormAction(pop);
            }
            return;
        }

        // When the parent is not the container, only that single parent page is closed.
        if (bilContainView != null) {
            bilContainView.close();
            billView.sendFormAction(bilContainView);
        }
    }

    /**
     * 查看申请的单据详细信息，成功页面
     *
     * @param successPageView
     */
    public void openDetailPageOfView(IFormView successPageView) {
        IFormView containerView = successPageView.getViewNoPlugin(successPageView.getFormShowParameter().getParentPageId());
        if (containerView == null) {
            return;
        }

        // These keys were written by openSuccessPage; the pk arrives as a String and is passed on
        // unparsed.
        Map<String, Object> customParams = successPageView.getFormShowParameter().getCustomParams();
        String applyFormId = (String) customParams.get("applyFormId");
        String applyPkId = (String) customParams.get("applyPkid");

        MobileBillShowParameter showParameter = this.getDefaultMobileBill(applyFormId, successPageView);
        showParameter.setPkId(applyPkId);
        // The bill is shown read-only with the workflow flag off.
        showParameter.setCustomParam("flagWorkFlow", Boolean.FALSE);
        showParameter.setBillStatus(BillOperationStatus.VIEW);
        // The success page's routing parameters are copied on, and checkRightAppId becomes "wtam"
        // when applyFormId is an "other" form id.
        this.setCustomParam(successPageView, showParameter, applyFormId);
        containerView.showForm(showParameter);
        successPageView.sendFormAction(containerView);
    }

    /**
     * 打开变更页
     *
     * @param billView
     * @param targetFormId
     * @param customParams
     */
    public void openChangePage(IFormView billView, String targetFormId, Map<String, Object> customParams) {
        IFormView containerView = billView.getViewNoPlugin(billView.getFormShowParameter().getParentPageId());
        if (containerView == null) {
            return;
        }
        MobileBillShowParameter showParameter = this.getDefaultMobileBill(targetFormId, billView);
        // Caller parameters are applied first, so the values copied by setCustomParam afterwards
        // override any keys they share.
        if (customParams != null && !customParams.isEmpty()) {
            customParams.forEach((kk, vv) ->
                    showParameter.setCustomParam(kk, vv)
            );
        }
        this.setCustomParam(billView, showParameter, targetFormId);

        // If the data-rule check fails or throws, the change page is not shown at all; a failure
        // has already been shown to the user, and an exception is only logged.
        try {
            boolean result = checkDataRule(billView);
            if (!result) {
                return;
            }
        } catch (Exception ex) {
            LOG.warn("BillContainerService.openChangePage fail", ex);
            return;
        }

        // Links the change bill to the record currently open in billView.
        showParameter.setCustomParam("changebill_parentid", billView.getModel().getDataEntity().getPkValue());
        containerView.showForm(showParameter);
        billView.sendFormAction(containerView);
    }

    /**
     * Returns true when there is no model or no data entity, so only a loaded bill is checked.
     */
    private boolean checkDataRule(IFormView billView) {
        IDataModel model = billView.getModel();
        if (model != null) {
            DynamicObject dataEntity = model.getDataEntity();
            if (dataEntity != null) {
                String appId = BillCommonService.getInstance().getAuthAppIdForFormPlugin(billView);
                String name = dataEntity.getDataEntityType().getName();
                String opKey = "change";
                // Entities whose name starts with "wtabm" are checked with operation "update"; all
                // others use "change".
                if (name.startsWith("wtabm")) {
                    opKey = "update";
                }
                OperationResult operationResult =
                        BillUnifyService.checkBillDataRule(appId, name, opKey, new DynamicObject[]{dataEntity});
                // On failure the result is displayed in the bill view before false is returned.
                if (!operationResult.isSuccess()) {
                    billView.showOperationResult(operationResult);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 打开编辑页
     *
     * @param billView
     * @param targetFormId
     * @param pkId
     * @param customParams
     */
    public void openEditPage(IFormView billView, String targetFormId, long pkId,
                             Map<String, Object> customParams) {
        // Opens the same record in edit mode inside the container.
        this.openBill(billView, targetFormId, pkId, customParams, BillOperationStatus.EDIT);
    }

    public void returnSource(IFormView billView) {
        if (billView == null) {
            return;
        }

        // Closes the parent only when it is the bill container, unlike returnHome, which closes
        // any parent.
        IFormView billContainView = billView.getViewNoPlugin(billView.getFormShowParameter().getParentPageId());
        if (billContainView != null) {
            String parentFormId = billContainView.getFormShowParameter().getFormId();
            if (HRStringUtils.equals("wtbs_billcontainer", parentFormId)) {
                billContainView.close();
                billView.sendFormAction(billContainView);
            }
        }
    }

    /**
     * 打开详细页
     *
     * @param billView
     * @param targetFormId
     * @param pkId
     * @param customParams
     */
    @SdkDeprecated
    public void openDetailPage(IFormView billView, String targetFormId, long pkId,
                               Map<String, Object> customParams) {
        // Same behaviour as openDetailPageOfSave.
        this.openBill(billView, targetFormId, pkId, customParams, BillOperationStatus.VIEW);
    }

    /**
     * 根据单据类型获取PC端表单
     *
     * @param billType      假勤单据类型
     * @param isChange      是否变更单
     * @param applyType     申请类型
     * @param isAppNewBill
     * @return
     */
    public String getBillTypePage(Integer billType, boolean isChange, Integer applyType, String selectedBillAuthEntity,
                                  Boolean isAppNewBill) {
        // Returns "" when no combination matches; checkRight treats that as nothing to check.
        String formIdOfPC = "";
        boolean checkBillBusTypeOnOp = BillCommonService.getInstance().isCheckBillBusTypeOnOp();
        // The detailed mapping by change flag and apply type is used only when checking on
        // operation is switched on or the request marks a new app bill; otherwise the plain
        // self-service mapping at the bottom applies.
        if (checkBillBusTypeOnOp || isAppNewBill) {
            // 为变更页
            boolean isChangePage = (billType == 1 || billType == 2 || billType == 3) && isChange;
            if (isChangePage) {
                if (1 == billType && 0 == applyType) {
                    formIdOfPC = "wtam_busiselfbillchange";
                } else if (2 == billType && 0 == applyType) {
                    formIdOfPC = "wtabm_vaupdateself";
                } else if (3 == billType && 0 == applyType) {
                    formIdOfPC = "wtom_otselfbillchange";
                } else if (1 == billType && 1 == applyType) {
                    formIdOfPC = "wtam_busibillchange";
                } else if (2 == billType && (1 == applyType || 2 == applyType)) {
                    formIdOfPC = "wtabm_vaupdate";
                } else if (3 == billType && 1 == applyType) {
                    formIdOfPC = "wtom_otbillchange";
                }
            } else {
                // 非变更页
                if (1 == billType && 0 == applyType) {
                    formIdOfPC = "wtam_busitripselfbill";
                } else if (2 == billType && 0 == applyType) {
                    formIdOfPC = "wtabm_vaapplyself";
                } else if (3 == billType && 0 == applyType) {
                    formIdOfPC = "wtom_otbillself";
                } else if (4 == billType && 0 == applyType) {
                    formIdOfPC = "wtpm_supsignself";
                } else if (5 == billType && 0 == applyType) {
                    formIdOfPC = "wts_swshiftselfbill";
                } else if (1 == billType && 1 == applyType) {
                    formIdOfPC = "wtam_busitripbill";
                } else if (2 == billType && (1 == applyType || 2 == applyType)) {
                    formIdOfPC = "wtabm_vaapply";
                } else if (3 == billType && 1 == applyType) {
                    formIdOfPC = "wtom_overtimeapplybill";
                } else if (4 == billType && 1 == applyType) {
                    formIdOfPC = "wtpm_supsignpcqueryconf";
                } else if (5 == billType && 1 == applyType) {
                    formIdOfPC = "wts_swshiftbill";
                }
            }

            // A configured authorisation entity always overrides the form chosen above.
            if (WTCStringUtils.isNotEmpty(selectedBillAuthEntity)) {
                formIdOfPC = selectedBillAuthEntity;
            }
            return formIdOfPC;
        }
        //申请单
        if (1 == billType) {
            formIdOfPC = "wtam_busitripselfbill";
        } else if (2 == billType) {
            formIdOfPC = "wtabm_vaapplyself";
        } else if (3 == billType) {
            formIdOfPC = "wtom_otbillself";
        } else if (4 == billType) {
            formIdOfPC = "wtpm_supsignself";
        } else if (5 == billType) {
            formIdOfPC = "wts_swshiftselfbill";
        }
        return formIdOfPC;
    }

    /**
     * 判断前端点击来源
     * 团队或个人
     *
     * @param view
     * @return 1 团队， 0 个人
     */
    private String judeSource(IFormView view) {
        // Starts at the parent page, not at the view itself, and climbs through parent page ids;
        // the first entry page found decides the result.
        IFormView parentView = view.getViewNoPlugin(view.getFormShowParameter().getParentPageId());

        String targetPageType = "0";
        // With no parent, or with no entry page among the ancestors, the result is the personal
        // source "0".
        if (parentView == null) {
            return targetPageType;
        }

        while (parentView != null) {
            String parentViewFormId = parentView.getFormShowParameter().getFormId();
            if (TEAM_SET.contains(parentViewFormId)) {
                targetPageType = "1";
                break;
            }

            if (MYSELF_SET.contains(parentViewFormId)) {
                targetPageType = "0";
                break;
            }

            parentView = parentView.getViewNoPlugin(parentView.getFormShowParameter().getParentPageId());
        }
        return targetPageType;
    }

    /**
     * 根据formIdOfPC 判断单据类型
     *
     * @param formId
     * @return
     */
    public int getBillType(String formId) {
        int billType = 0;
        // Takes the text before the first underscore as the app prefix; e.g. "wtabm_vaapply" gives
        // "wtabm", which maps to 2. Unknown prefixes give 0.
        String appNumber = StringUtils.substring(formId, 0, StringUtils.indexOf(formId, "_"));

        if (StringUtils.equals(appNumber, "wtam")) {
            billType = 1;
        } else if (StringUtils.equals(appNumber, "wtabm")) {
            billType = 2;
        } else if (StringUtils.equals(appNumber, "wtom")) {
            billType = 3;
        } else if (StringUtils.equals(appNumber, "wtpm")) {
            billType = 4;
        } else if (StringUtils.equals(appNumber, "wts")) {
            billType = 5;
        }
        return billType;
    }

    /**
     * Forwards the permission app id, workflow source and source app from the current view to a
     * plain form; empty values are not copied.
     */
    private void setCustomParam(IFormView billView, MobileFormShowParameter showParameter) {
        String checkRightAppId = (String) billView.getFormShowParameter().getCustomParam("checkRightAppId");
        if (HRStringUtils.isNotEmpty(checkRightAppId)) {
            showParameter.setCustomParam("checkRightAppId", checkRightAppId);
        }
        String wf = (String) billView.getFormShowParameter().getCustomParam("SOURCE");
        if (HRStringUtils.isNotEmpty(wf)) {
            showParameter.setCustomParam("SOURCE", wf);
        }
        String source = (String) billView.getFormShowParameter().getCustomParam("sourceApp");
        if (HRStringUtils.isNotEmpty(source)) {
            showParameter.setCustomParam("sourceApp", source);
        }
    }

    /**
     * The bill variant also forces checkRightAppId to "wtam" for "other" form ids, overriding the
     * value copied just above, so these steps must keep this order.
     */
    private void setCustomParam(IFormView billView, MobileBillShowParameter showParameter, String targetFormId) {
        String checkRightAppId = (String) billView.getFormShowParameter().getCustomParam("checkRightAppId");
        if (HRStringUtils.isNotEmpty(checkRightAppId)) {
            showParameter.setCustomParam("checkRightAppId", checkRightAppId);
        }
        String wf = (String) billView.getFormShowParameter().getCustomParam("SOURCE");
        if (HRStringUtils.isNotEmpty(wf)) {
            showParameter.setCustomParam("SOURCE", wf);
        }
        boolean otherFormId = MobileCommonServiceHelper.getInstance().isOtherFormId(targetFormId);
        if (otherFormId) {
            showParameter.setCustomParam("checkRightAppId", "wtam");
        }
        String source = (String) billView.getFormShowParameter().getCustomParam("sourceApp");
        if (HRStringUtils.isNotEmpty(source)) {
            showParameter.setCustomParam("sourceApp", source);
        }
    }


    /**
     * @param billView
     * @param targetFormId
     * @param pkId
     * @param customParams
     * @param status
     */
    private void openBill(IFormView billView, String targetFormId, long pkId,
                          Map<String, Object> customParams, BillOperationStatus status) {

        // 获取假勤容器页
        IFormView containerView = billView.getViewNoPlugin(billView.getFormShowParameter().getParentPageId());
        if (containerView == null) {
            return;
        }
        MobileBillShowParameter showParameter = this.getDefaultMobileBill(targetFormId, billView);
        showParameter.setPkId(pkId);
        // VIEW also sets requestBeforeClose; any status other than VIEW or EDIT leaves both
        // statuses unset.
        if (BillOperationStatus.VIEW == status) {
            showParameter.setBillStatus(status);
            showParameter.setStatus(OperationStatus.VIEW);
            showParameter.setClientParam("requestBeforeClose", Boolean.TRUE);
        } else if (BillOperationStatus.EDIT == status) {
            showParameter.setBillStatus(status);
            showParameter.setStatus(OperationStatus.EDIT);
        }

        // Caller parameters are applied before setCustomParam, so its copied keys take precedence.
        if (customParams != null && !customParams.isEmpty()) {
            customParams.forEach((kk, vv) ->
                    showParameter.setCustomParam(kk, vv)
            );
        }

        this.setCustomParam(billView, showParameter, targetFormId);
        containerView.showForm(showParameter);
        billView.sendFormAction(containerView);
    }

    /**
     * Fixed placement inside the container's bill panel, used when the caller is the container
     * itself.
     */
    private MobileBillShowParameter getDefaultMobileBill(String targetFormId) {
        MobileBillShowParameter showParameter = new MobileBillShowParameter();
        showParameter.getOpenStyle().setShowType(ShowType.InContainer);
        showParameter.getOpenStyle().setTargetKey("flexpanelap_bill");
        showParameter.setFormId(targetFormId);
        return showParameter;
    }

    /**
     * Copies the current view's show type and target key, so the new bill replaces the current one
     * in the same spot.
     */
    private MobileBillShowParameter getDefaultMobileBill(String targetFormId, IFormView curView) {
        OpenStyle openStyle = curView.getFormShowParameter().getOpenStyle();
        ShowType showType = openStyle.getShowType();
        String targetKey = openStyle.getTargetKey();

        MobileBillShowParameter showParameter = new MobileBillShowParameter();
        showParameter.getOpenStyle().setShowType(showType);
        showParameter.getOpenStyle().setTargetKey(targetKey);
        showParameter.setFormId(targetFormId);
        return showParameter;
    }

    /**
     * The same placement copy as the two-argument getDefaultMobileBill, but it builds a plain form
     * instead of a bill.
     */
    private MobileFormShowParameter getDefaultMobileForm(String targetFormId, IFormView billView) {
        OpenStyle openStyle = billView.getFormShowParameter().getOpenStyle();
        ShowType showType = openStyle.getShowType();
        String targetKey = openStyle.getTargetKey();

        MobileFormShowParameter showParameter = new MobileFormShowParameter();
        showParameter.getOpenStyle().setShowType(showType);
        showParameter.getOpenStyle().setTargetKey(targetKey);
        showParameter.setFormId(targetFormId);
        return showParameter;
    }

    /**
     * @param billType  假勤单据类型
     * @param isChange  是否变更单
     * @param applyType 申请类型
     * @return
     */
    private String getBillCaption(Integer billType, boolean isChange, Integer applyType) {
        // "" is returned when no combination matches.
        String caption = "";

        //批量休假申请，判断是否是变更单
        if (2 == applyType && billType == 2) {
            if (isChange) {
                caption = BatchBillKDString.batchVaChange();
            } else {
                caption = BatchBillKDString.batchVa();
            }
            return caption;
        }

        // 为变更页
        boolean isChangePage = (billType == 1 || billType == 2 ||
                billType == 3 || billType == 4) && isChange;
        if (isChangePage) {
            // The apply type is turned into a string to compare it with the OTHER enum code.
            caption = HRStringUtils.equals(BillApplyTypeEnum.OTHER.getCode(), applyType + "") ? BillContainerKDStringHelper.billChangeOther() : BillContainerKDStringHelper.billChange();
        } else {
            // 非变更页
            if (1 == billType && 0 == applyType) {
                caption = BillContainerKDStringHelper.tpBill();
            } else if (2 == billType && 0 == applyType) {
                caption = BillContainerKDStringHelper.vaBill();
            } else if (3 == billType && 0 == applyType) {
                caption = BillContainerKDStringHelper.otBill();
            } else if (4 == billType && 0 == applyType) {
                caption = BillContainerKDStringHelper.adBill();
            } else if (5 == billType && 0 == applyType) {
                caption = BillContainerKDStringHelper.swBill();
            } else if (1 == billType && 1 == applyType) {
                caption = BillContainerKDStringHelper.tpOtherBill();
            } else if (2 == billType && 1 == applyType) {
                caption = BillContainerKDStringHelper.vaOtherBill();
            } else if (3 == billType && 1 == applyType) {
                caption = BillContainerKDStringHelper.otOtherBill();
            } else if (4 == billType && 1 == applyType) {
                caption = BillContainerKDStringHelper.adOtherBill();
            } else if (5 == billType && 1 == applyType) {
                caption = BillContainerKDStringHelper.swOtherBill();
            }
        }

        return caption;
    }
}
