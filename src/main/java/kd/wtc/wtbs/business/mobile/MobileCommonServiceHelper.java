/*
 * Provides shared helpers for mobile attendance bill pages. It reads the current person's ids from
 * the map returned by HRPIMServiceImpl, and it runs a normal-status attendance-file query for one
 * person, flattening each file into a string map. It also forwards clock-exception lookups by name
 * through DispatchServiceHelper, builds mobile form and org-picker parameters, and checks whether
 * a bill is editable and whether its attendance file is valid. The methods share no mutable state.
 * The person-info readers all expect a map with "success", "message" and "data" keys, and they
 * return null whenever that call does not succeed.
 */
package kd.wtc.wtbs.business.mobile;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.MobileBillShowParameter;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.annotation.SdkDeprecated;
import kd.wtc.wtbs.business.bill.BillCommonService;
import kd.wtc.wtbs.business.bill.BillUnifyKDStringHelper;
import kd.wtc.wtbs.business.web.file.AttFileQueryServiceImpl;
import kd.wtc.wtbs.business.web.mservice.HRPIMServiceImpl;
import kd.wtc.wtbs.common.enums.file.AttStatusEnum;
import kd.wtc.wtbs.common.model.attfile.AttFileQueryParam;
import kd.wtc.wtbs.common.util.WTCMaps;
import kd.wtc.wtbs.common.util.third.collect.Lists;
import kd.wtc.wtbs.common.util.third.collect.Maps;
import kd.wtc.wtbs.common.util.third.collect.Sets;

/**
 * 移动端操作辅助类
 */
public class MobileCommonServiceHelper {
    private static final Log LOG = LogFactory.getLog(MobileCommonServiceHelper.class);
    /**
     * The constructor is private, so the nested holder's INSTANCE is the only object of this
     * class.
     */
    private MobileCommonServiceHelper() {
    }

    @SdkDeprecated
    public static MobileCommonServiceHelper getInstance() {
        return Instance.INSTANCE;
    }

    /**
     * The JVM initializes this holder class on the first access to INSTANCE, so the singleton is
     * created lazily and only once.
     */
    private static class Instance {
        private static final MobileCommonServiceHelper INSTANCE = new MobileCommonServiceHelper();
    }

    /**
     * 废弃
     * 获取当前用户信息
     */
    @SdkDeprecated
    public Long getUserId() {
        Map<String,Object> userInfo = HRPIMServiceImpl.getInstance().getPersonModelId();
        if(userInfo != null){
            if(LOG.isDebugEnabled()){
                LOG.debug("mobileHome getUserId success:{} message:{}",userInfo.get("success"),userInfo.get("message"));
            }
            // A result counts only when "success" is true and "data" is present; every other
            // outcome falls through to return null.
            if((Boolean) userInfo.get("success") && userInfo.get("data")!=null){
                //data中获取当前员工信息
                Map<String, Object> userData = (Map<String, Object>) userInfo.get("data");
                // The person id is taken from the "person" key and returned as is, so it can be
                // null if that key is absent.
                Long userId = (Long) userData.get("person");
                if(LOG.isDebugEnabled()){
                    LOG.debug("mobileHome getUserId userId:{}",userId);
                }
                return userId;
            }

        }
       return null;
    }

    /**
     * 获取当前员工信息
     */
    public Long getEmployeeId() {
        Map<String,Object> userInfo = HRPIMServiceImpl.getInstance().getPersonModelId();
        if(userInfo != null){
            if(LOG.isDebugEnabled()){
                LOG.debug("mobileHome getEmployeeId success:{} message:{}",userInfo.get("success"),userInfo.get("message"));
            }
            // This method follows the same flow as getUserId, but it returns the value under the
            // "employee" key instead of "person".
            if((Boolean) userInfo.get("success") && userInfo.get("data")!=null){
                //data中获取当前员工信息
                Map<String, Object> userData = (Map<String, Object>) userInfo.get("data");
                Long employeeId = (Long) userData.get("employee");
                if(LOG.isDebugEnabled()){
                    LOG.debug("mobileHome getEmployeeId EmployeeId:{}",employeeId);
                }
                return employeeId;
            }
        }
        return null;
    }

    /**
     * 根据人员id获取员工信息
     */
    public Long getEmployeeIdByPersonId(Long personId) {
        Map<String,Object> userInfo = HRPIMServiceImpl.getInstance().queryUserInfoByPersonId(personId);
        if(userInfo != null){
            if(LOG.isDebugEnabled()){
                LOG.debug("mobileHome getEmployeeIdByPersonId success:{} message:{}",userInfo.get("success"),userInfo.get("message"));
            }
            // Here "data" is a map keyed by person id, with one inner map per person.
            if((Boolean) userInfo.get("success") && userInfo.get("data")!=null){
                //data中获取当前员工信息
                Map<Long, Object> userData = (Map<Long, Object>) userInfo.get("data");
                // The lookup uses the Long personId itself as the key, so a map keyed by any other
                // type would return null here.
                Map<String, Object> user = (Map<String, Object>) userData.get(personId);
                // If the entry for this person is missing or empty, the method returns null rather
                // than an employee id.
                if(user != null && WTCMaps.isNotEmpty(user)){
                    Long employeeId = (Long) user.get("employee");
                    if(LOG.isDebugEnabled()){
                        LOG.debug("mobileHome getEmployeeIdByPersonId EmployeeId:{}",employeeId);
                    }
                    return employeeId;
                }
            }
        }
        return null;
    }

    /**
     * 获取考勤人员的考勤档案
     */
    public List<Map<String,String>> getAttFile(Long attPersonId){
    	// A null or zero person id returns an immutable empty list without running any query.
    	if(null == attPersonId || attPersonId == 0){
    		 return Collections.emptyList();
    	 }
    	AttFileQueryParam attFileQueryParam = new AttFileQueryParam(true);
        attFileQueryParam.setAttStatus(AttStatusEnum.ATT_NORMAL);
        attFileQueryParam.setAttPersonId(attPersonId);
        attFileQueryParam.setProperties(getF7DefaultProperties());
        // The permission check is switched off for this query, so the caller receives every
        // matching normal-status file for the person.
        attFileQueryParam.setAuthCheck(false);

        //排除更高级别业务组织的考勤档案
        QFilter excludeAttFileLevelFilter = BillCommonService.getInstance().getExcludeAttFileLevelFilter(null,
        		attPersonId,"boid");
        attFileQueryParam.setqFilter(excludeAttFileLevelFilter);

        List<DynamicObject> allAttFileF7Version = AttFileQueryServiceImpl.getInstance().queryAttFiles(attFileQueryParam);
        // The query results are copied into a DynamicObjectCollection only because getFileF7Result
        // takes that type.
        DynamicObjectCollection dynamicObjectCollection=new DynamicObjectCollection();
        dynamicObjectCollection.addAll(allAttFileF7Version);
        return getFileF7Result(dynamicObjectCollection);
    }
    
    /**
     * 获取考勤档案F7对象默认属性列表
     *
     * @return-考勤档案F7对象默认属性列表
     */
    private String getF7DefaultProperties() {
        // This list must include every field that getFileF7Result reads: name, id, boid,
        // attperson.id, attperson.number, org.name and adminorg.name.
        return "name,org,org.name,id,boid,adminorg,adminorg.name,attperson,attperson.number,attperson.id";
    }
    /**
     * 通过考勤档案F7对象生成返回结果
     *
     * @param dynamicObjectCollection 考勤档案F7对象
     * @return 返回结果
     */
    private List<Map<String, String>> getFileF7Result(DynamicObjectCollection dynamicObjectCollection) {
        // A null input returns an immutable empty list, while an empty collection returns a new
        // empty ArrayList.
        if (dynamicObjectCollection == null) {
            return Collections.emptyList();
        }
        List<Map<String, String>> result = Lists.newArrayListWithExpectedSize(dynamicObjectCollection.size());
       if(!dynamicObjectCollection.isEmpty()) {
           for (DynamicObject fileF7 : dynamicObjectCollection) {
               Map<String, String> resultMap = Maps.newHashMapWithExpectedSize(16);
               resultMap.put("attperson.id", fileF7.getString("attperson.id"));
               // The "attperson.name" key is filled from the file's own name field, not from a
               // property of attperson.
               resultMap.put("attperson.name", fileF7.getString("name"));
               resultMap.put("attperson.number", fileF7.getString("attperson.number"));
               // No picture is loaded, so "attperson.headsculpture" is always an empty string.
               // Each map therefore carries eight string-valued keys.
               resultMap.put("attperson.headsculpture", "");
               resultMap.put("id", fileF7.getString("id"));
               resultMap.put("boid", fileF7.getString("boid"));
               resultMap.put("org.name", fileF7.getString("org.name"));
               resultMap.put("adminorg.name", fileF7.getString("adminorg.name"));
               result.add(resultMap);
           }
       }
        return result;
    }

    /**
     * This method has an empty body, so calling it has no effect.
     */
    @Deprecated
    public void toSubmitFeedbackPage(IFormView view, String applyName, String applyFormId, long applyPkid) {
    }

    /**
     * 获取当前用户当天打卡异常
     *
     * @param personId 人员id
     * @param chooseDate 选择日期
     * @return List<Map <String,String>>
     */
    public List<Map<String, String>> getExInfoByPersonDay(Long personId, String chooseDate, Set<Long> abnormalConfig) {
        // The call is dispatched by app, service and method name to the wtte IExRecordService, and
        // the returned object is cast without checking. The abnormal-config ids are passed as a
        // Set<Long>.
        return (List<Map<String, String>>) DispatchServiceHelper.invokeBizService("wtc","wtte", "IExRecordService", "getExInfoByPersonDay", new Object[]{personId,chooseDate,abnormalConfig});
    }


    /**
     * 获取当前用户当天打卡异常
     *
     * @param attFileBid 考勤档案id
     * @param chooseDate 选择日期
     * @return List<Map <String,String>>
     */
    public List<Map<String, String>> getExInfoByAttFileBidDay(Long attFileBid, String chooseDate, Set<Long> abnormalConfig) {
        // This call uses the same remote service, but the lookup is keyed by attendance file id
        // instead of person id.
        return (List<Map<String, String>>) DispatchServiceHelper.invokeBizService("wtc","wtte", "IExRecordService", "getExInfoByAttFileBidDay", new Object[]{attFileBid,chooseDate,abnormalConfig});
    }
    /**
     * 获取当前用户当天打卡异常
     *
     * @param personId 人员id
     * @param chooseDate 选择日期
     * @return List<Map <String,String>>
     */
    public List<Map<String, String>> getExInfoByPersonDay(Long personId, String chooseDate, String abnormalConfig) {
        // This overload calls the same remote method name as the Set version; the argument arrays
        // differ only in the type of the third element.
        return (List<Map<String, String>>) DispatchServiceHelper.invokeBizService("wtc","wtte", "IExRecordService", "getExInfoByPersonDay", new Object[]{personId,chooseDate,abnormalConfig});
    }



    /**
     * 校验单据是否可编辑
     *
     * @param dataModel dataModel
     * @return 是否可编辑
     */
    public boolean isEditable(IDataModel dataModel) {
    	// A bill with no creator or no status is treated as read-only.
    	if(dataModel.getValue("creator") == null || dataModel.getValue("billstatus") == null) {
    		return false;
    	}
        DynamicObject creator = (DynamicObject) dataModel.getValue("creator");
        long userId = RequestContext.get().getCurrUserId();
        // When this flag is false, the creator check is bypassed. For example, a bill with status
        // "A", creator 1001 and current user 2002 is editable only if the flag is false.
        boolean checkBillBusTypeOnOp = BillCommonService.getInstance().isCheckBillBusTypeOnOp();
        //只有暂存和创建时可编辑
        return (StringUtils.equals((String)dataModel.getValue("billstatus"), "G")
                || StringUtils.equals((String)dataModel.getValue("billstatus"), "A"))
                //创建人为当前登录用户
                && (creator.getLong("id") == userId || !checkBillBusTypeOnOp);
    }

    public Map<String,Object> generateMobOrgSelectParam(String otherFilters) {
        // The map holds fixed custom parameters for a single-select, required org picker over
        // bos_org. The "_otherFilters_" entry is added only when otherFilters is non-empty.
        Map<String, Object> customMap = new HashMap<>(16);
        customMap.put("isMulti",false);
        customMap.put("mustInput",true);
        customMap.put("_F7Style_", 0);
        customMap.put("isOnlyDisplayOrgLeaves",false);
        customMap.put("islookup",true);
        customMap.put("orgFuncId","26");
        customMap.put("entityId","bos_org");
        customMap.put("islockfunc",true);
        customMap.put("isOrgBaseAdmin",false);
        if(HRStringUtils.isNotEmpty(otherFilters)){
            customMap.put("_otherFilters_",otherFilters);
        }
        return customMap;
    }

    /**
     * 保存之后，跳转到查看页，展示保存好的单据
     */
    @Deprecated
    public void toSavedAndViewPage(IFormView view, String formId, Object pkValue, String appId, Boolean isFromMyBill) {
        // A null or empty appId falls back to "wtss".
        if (HRStringUtils.isEmpty(appId)){
            appId = "wtss";
        }
        MobileBillShowParameter showParameter = new MobileBillShowParameter();
        // The saved bill opens as a floating form in VIEW status, with the workflow flag off and
        // the caller's my-bill flag passed through.
        showParameter.getOpenStyle().setShowType(ShowType.Floating);
        showParameter.setFormId(formId);
        showParameter.setBillStatus(BillOperationStatus.VIEW);
        showParameter.setPkId(pkValue);
        showParameter.setCustomParam("flagWorkFlow", false);
        showParameter.setCustomParam("flagFromMyBill", isFromMyBill);
        showParameter.setAppId(appId);
        showParameter.setHasRight(true);
        view.showForm(showParameter);
    }

    public String getBillAppId(String formId, IFormView view){
        // A null view returns null; otherwise the result is the app id of the view's own show
        // parameter.
        if (view == null){
            return null;
        }
        return view.getFormShowParameter().getAppId();
    }


    /**
     * 是否为其他申请单 供权益休假申请移动端和pc端复用判断
     * @param formId 单据formId
     * @return 为TRUE 为其他FALSE 不为其他
     */
    public boolean isOtherFormId(String formId){
        // The set is rebuilt on every call, and the match is exact and case-sensitive. A null
        // formId is not in the set, so it yields false.
        Set<String> otherBills = new HashSet<>
                (Arrays.asList("wtom_otbillother_m",
                        "wtom_otapplyotherdetail",
                        "wtabm_vaapplymob",
                        "wtabm_vaapplyappro",
                        "wtabm_vaupdateappro", "wtam_busitripbillmob",
                        "wtam_busitripdetail",
                        "wtam_busibillchangdeta",
                        "wtpm_supsignpc_addm","wtpm_supsignpc_tempm",
                        "wtom_otbillchange_md","wtpm_supsignpcchan_tempm",
                        "wtpm_supsignpcchan_m",
                        "wts_swshiftbill_m",
                        "wts_swshiftbill_mv"));

        return otherBills.contains(formId );
    }

    /**
     * 前打开处理
     * @param ee ee
     */
    public void preOpenForm(PreOpenFormEventArgs ee){
            FormShowParameter formShowParameter = ee.getFormShowParameter();
            // All app-id handling is delegated to BillCommonService, which works directly on the
            // form's show parameter.
            BillCommonService.getInstance().getAuthAppIdForFormPlugin(formShowParameter);
    }

    /**
     * 校验考勤档案是否有效
     * @param view view
     * @return boolean
     */
    public boolean judgeAttFile(IFormView view, String billName) {
        // The attendance file is read from the field "attfile" of the model's data entity.
        DynamicObject attFileDy = view.getModel().getDataEntity(true).getDynamicObject("attfile");
        //考勤档案为空
        if(attFileDy==null){
            view.showTipNotification(BillUnifyKDStringHelper.emptyAttFile(billName));
            return false;
        }

        //判断考勤档案业务号是否为废弃
        Set<Long> set= Sets.newHashSetWithExpectedSize(1);
        set.add(attFileDy.getLong("id"));
        // The returned map links file ids to numbers, and only discarded files appear in it. The
        // single-element set limits the lookup to this bill's file.
        Map<Long,String> discardAttFileBoIdMap= BillCommonService.getInstance().getAttFileBoDyList(set);
        String attFileNumber = discardAttFileBoIdMap.get(attFileDy.getLong("id"));
        // A non-empty number means the file's business number is discarded; an absent or empty
        // number lets the check pass.
        if (HRStringUtils.isNotEmpty(attFileNumber)){
            view.showTipNotification(BillUnifyKDStringHelper.notEffAttFile(billName,attFileNumber));
            return false;
        }
        return true;
    }
}
