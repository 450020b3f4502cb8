/*
 * Runs the paged, permission-checked attendance-file picker search for mobile person selection.
 * getAttFileF7ByName turns a UserCustomParam into an AttFileF7QueryParam step by step: an optional
 * person restriction, exclusion of the logged-in user, normal status, fuzzy search, the permission
 * entity and field, an admin org and a date range. It then passes the parameter, with page number
 * and size, to AttFileQueryServiceImpl. getFileF7Result flattens returned files into string maps
 * with eight keys, for callers that need plain values. The instance is a lazily created singleton
 * held by a nested class.
 */
package kd.wtc.wtbs.business.mobile;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.business.bill.BillCommonService;
import kd.wtc.wtbs.business.bill.BillUnifyService;
import kd.wtc.wtbs.business.web.file.AttFileQueryServiceImpl;
import kd.wtc.wtbs.common.enums.file.AttStatusEnum;
import kd.wtc.wtbs.common.model.Page;
import kd.wtc.wtbs.common.model.UserCustomParam;
import kd.wtc.wtbs.common.model.attfile.AttFileF7QueryParam;
import kd.wtc.wtbs.common.model.attfile.AttFileQueryParam;
import kd.wtc.wtbs.common.util.third.collect.Lists;
import kd.wtc.wtbs.common.util.third.collect.Maps;

/**
 * 移动端人员选择辅助类
 */
public class MobilePersonSelHelper {
    private MobilePersonSelHelper(){
    }

    public static MobilePersonSelHelper getInstance(){
        return Instance.INSTANCE;
    }

    private static class Instance {
        private static final MobilePersonSelHelper INSTANCE = new MobilePersonSelHelper();
    }
    private static final Log LOG = LogFactory.getLog(MobilePersonSelHelper.class);


    public Page<DynamicObject> getAttFileF7ByName(UserCustomParam userCustomParam){
    	AttFileF7QueryParam attFileQueryParam = new AttFileF7QueryParam(true);
    	String userId = userCustomParam.getUserId();
        // The user id is parsed as an attendance person id, and a non-numeric string makes
        // Long.parseLong throw NumberFormatException. An empty value or zero leaves the search
        // unrestricted by person.
        if(HRStringUtils.isNotEmpty(userId) && Long.parseLong(userCustomParam.getUserId()) != 0){
        	long attPersonId = Long.parseLong(userCustomParam.getUserId());
            attFileQueryParam.setAttPersonId(attPersonId);
            String searchType = userCustomParam.getSearchType();
            // Files of higher-level business orgs are excluded only when searchType is "0" and a
            // person id was given.
            if ("0".equals(searchType)){
                QFilter excludeAttFileLevelFilter = BillCommonService.getInstance().getExcludeAttFileLevelFilter(null,
                        attPersonId,"boid");
                attFileQueryParam.setqFilter(excludeAttFileLevelFilter);
            }

        }
        // The logged-in user is handled separately from the person restriction above and applies
        // even when no user id was supplied.
        beContainCurrentUser(userCustomParam.getView(),userCustomParam.isContainCurrentUser(), attFileQueryParam);
        attFileQueryParam.setAttStatus(AttStatusEnum.ATT_NORMAL);
        // Fuzzy matching is added only for non-empty search text, and it is tried against
        // attperson.name, attperson.number and number.
        if(!HRStringUtils.isEmpty(userCustomParam.getSearchContent())){
        	attFileQueryParam.setFuzzyQueryValue(userCustomParam.getSearchContent());
    		attFileQueryParam.setFuzzyQueryProperties(new String[] {"attperson.name","attperson.number","number"});
        }
        attFileQueryParam.setProperties(getF7DefaultProperties());
        attFileQueryParam.setAppId(userCustomParam.getAppId());
        String authEntity = userCustomParam.getAuthEntity();
        // For permission purposes, the entity wtpm_supsignpc is replaced by
        // wtpm_supsignpcqueryconf; the logged value is this replaced one.
        if ("wtpm_supsignpc".equals(authEntity)){
            authEntity = "wtpm_supsignpcqueryconf";
        }
        attFileQueryParam.setFormId(authEntity);
        attFileQueryParam.setPermField(userCustomParam.getAuthField());
        attFileQueryParam.setAuthCheck(Boolean.TRUE);
        attFileQueryParam.setOrgAuthCheck(true);
        // An admin org id that is null or zero is not passed on, so no admin-org restriction is
        // applied.
        if (userCustomParam.getAffiliateAdminOrgId() != null && userCustomParam.getAffiliateAdminOrgId() != 0){
            attFileQueryParam.setAffiliateAdminOrgId(userCustomParam.getAffiliateAdminOrgId());
        }
        // The date range is applied only when both the start and end dates are present; a single
        // date is ignored.
        if (userCustomParam.getStartDate() != null && userCustomParam.getEndDate() != null){
            attFileQueryParam.setStartDate(userCustomParam.getStartDate());
            attFileQueryParam.setEndDate(userCustomParam.getEndDate());
        }
        if (LOG.isInfoEnabled()){
            LOG.info("kd.wtc.wtbs.business.mobile.MobilePersonSelHelper setAppId:{}, authEntity:{},setPermField:{}",
                    userCustomParam.getAppId(),authEntity,userCustomParam.getAuthField());
        }

        return AttFileQueryServiceImpl.getInstance().queryAttFileF7WithPerm(attFileQueryParam, userCustomParam.getPageNum(), userCustomParam.getPageSize());
    }
    /**
     * 获取考勤档案F7对象默认属性列表
     *
     * @return-考勤档案F7对象默认属性列表
     */
    private String getF7DefaultProperties() {
        return  "name,org,org.name,id,boid,adminorg,adminorg.name,attperson,attperson.number,attperson.id";
    }
    /**
     * 是否包含当前登录人
     * @param view
     * @param attFileQueryParam
     */
    private void  beContainCurrentUser(IFormView view, boolean containCurrentUser, AttFileQueryParam attFileQueryParam){
        // When the current user must not appear in the results, that user's person id is placed in
        // the parameter's set of person ids to delete. A null or zero id leaves the set unset.
        if (!containCurrentUser){
        	Long personId = BillUnifyService.getUserId(view);
            if (personId != null && personId != 0) {
            	attFileQueryParam.setAttPersonDelSetIds(Collections.singleton(personId));
            }
        }
    }
    /**
     *  通过考勤档案F7对象生成返回结果
     *
     * @param fileDyList 考勤档案F7对象
     * @return 返回结果
     */
    public List<Map<String, String>> getFileF7Result(List<DynamicObject> fileDyList) {
        // A null or empty list returns an immutable empty list.
        if (CollectionUtils.isEmpty(fileDyList)) {
            return Collections.emptyList();
        }
        List<Map<String, String>> result = Lists.newArrayListWithExpectedSize(fileDyList.size());
        for (DynamicObject fileF7 : fileDyList) {
            Map<String, String> resultMap = Maps.newHashMapWithExpectedSize(16);
            resultMap.put("attperson.id", fileF7.getString("attperson.id"));
            // As in MobileCommonServiceHelper, the "attperson.name" key takes the file's own name
            // field and the picture key is always empty.
            resultMap.put("attperson.name", fileF7.getString("name"));
            resultMap.put("attperson.number", fileF7.getString("attperson.number"));
            resultMap.put("attperson.headsculpture", "");
            resultMap.put("id", fileF7.getString("id"));
            resultMap.put("boid", fileF7.getString("boid"));
            resultMap.put("org.name", fileF7.getString("org.name"));
            resultMap.put("adminorg.name", fileF7.getString("adminorg.name"));
            result.add(resultMap);
        }
        return result;
    }

}
