/*
 * Forwards permission, prompt and privacy requests to the hrcs services. Each method passes its
 * arguments, in order, to one method of an hrcs service interface and returns the result as the
 * declared type. The interfaces are IHRCSDataPermissionService for data rules, IHRCSService for
 * prompts, IHRCSBizDataPermissionService for authorised organisations and IHRCSPrivacyService for
 * privacy records. No state is kept between calls, so the methods can be called in any order.
 */
package kd.wtc.wtbs.business.web.mservice;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.AppMetadataCache;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.model.AuthorizedOrgResult;
import kd.hr.hbp.common.model.AuthorizedOrgResultWithSub;
import kd.sdk.annotation.SdkDeprecated;
import kd.wtc.wtbs.business.servicehelper.WTCServiceHelper;
import kd.wtc.wtbs.common.helper.WTCAppContextHelper;

/**
 * 下层服务适配器HRCSM
 */
public class HRCSMServiceImpl implements IHRCSMService {


    /**
     * 返回当前适配器实例
     */
    @SdkDeprecated
    public static HRCSMServiceImpl getInstance() {
        // Returns the bean held by the application context for this class instead of constructing
        // a new adapter.
        return WTCAppContextHelper.getBean(HRCSMServiceImpl.class);
    }

    @Override
    public QFilter getDataRule(Long userId, String appNumber, String entityNumber, String perm,
                               Map<String, Object> customParam) {
        // Passes appNumber and customParam through unchanged, including a null customParam. The
        // bd-property and match variants below instead resolve the number to an app id and replace
        // a null map with an empty one.
        return WTCServiceHelper.invokeHRMPService("hrcs",
                "IHRCSDataPermissionService",
                "getDataRule",
                userId, appNumber, entityNumber, perm, customParam);
    }

    @Override
    @SdkDeprecated
    public QFilter getDataRuleForBdProp(Long userId, String appNumber, String entityNumber, String propKey,
                                        String perm, Map<String, Object> customParam) {
        // The remote method takes the app id rather than its number, so the id is looked up
        // through AppMetadataCache first. A null customParam is sent as an empty map, so the
        // callee always receives a map.
        return WTCServiceHelper.invokeHRMPService("hrcs",
                "IHRCSDataPermissionService",
                "getDataRuleForBdProp",
                userId,
                AppMetadataCache.getAppInfo(appNumber).getId(),
                entityNumber,
                propKey,
                perm,
                null == customParam ? Collections.emptyMap() : customParam);
    }

    @Override
    public Map<Object, Boolean> matchDataRule(Long userId, String appNumber, String entityNumber, String perm, QFilter filter, Map<String, Object> customParam) {
        // The single filter is wrapped in a one-element QFilter array because the remote signature
        // takes an array. A null filter therefore becomes an array that holds one null.
        return WTCServiceHelper.invokeHRMPService("hrcs",
                "IHRCSDataPermissionService",
                "matchDataRule",
                userId, AppMetadataCache.getAppInfo(appNumber).getId(), entityNumber, perm, new QFilter[]{filter},
                null == customParam ? Collections.emptyMap() : customParam);
    }

    @Override
    public List<String> queryPromptForString(String formId, String controlKey, DynamicObject dynamicObject) {
        return WTCServiceHelper.invokeHRMPService("hrcs", "IHRCSService",
                "queryPromptForString",
                formId, controlKey, dynamicObject);
    }

    @Override
    public Map<String, Map<String, Set<String>>> batchQueryPromptForString(Map<String, Set<String>> controlMap, Map<String, DynamicObject> dataModelMap) {
        // Uses the same remote name, queryPromptForString, as the single-control call above. Only
        // the two-map argument list separates the two, so the argument order must match the remote
        // batch form.
        return WTCServiceHelper.invokeHRMPService("hrcs", "IHRCSService",
                "queryPromptForString",
                controlMap, dataModelMap);
    }

    @Override
    public List<String> queryPromptContent(String formId, String controlKey, DynamicObject dynamicObject) {
        return WTCServiceHelper.invokeHRMPService("hrcs", "IHRCSService",
                "queryPromptContent",
                formId, controlKey, dynamicObject);
    }

    @Override
    public Map<String, Map<String, Set<String>>> batchQueryPromptContent(Map<String, Set<String>> controlMap, Map<String, DynamicObject> dataModelMap) {
        // Follows the same pattern as the batch string query: the name queryPromptContent is
        // shared with the single call, and the argument list selects the batch form.
        return WTCServiceHelper.invokeHRMPService("hrcs", "IHRCSService",
                "queryPromptContent",
                controlMap, dataModelMap);
    }

    @Override
    public AuthorizedOrgResult getAuthorizedAdminOrgSet(String appId, String entityNumber, String permItemId, String propertyKey) {
        // The user is read from the current request context, so this method always answers for the
        // logged-in user. getAuthorizedAdminOrgsWithSub instead lets the caller name any user.
        long userId = RequestContext.get().getCurrUserId();
        return WTCServiceHelper.invokeHRMPService("hrcs",
                "IHRCSBizDataPermissionService",
                "getAuthorizedAdminOrgSet",
                userId, appId, entityNumber, permItemId, propertyKey);
    }

    @Override
    public boolean isIgnoreEntityDataRule(String appId, String permEntityId) {
        return WTCServiceHelper.invokeHRMPService("hrcs",
                "IHRCSBizDataPermissionService",
                "isIgnoreEntityDataRule",
                appId, permEntityId);
    }

    @Override
    public AuthorizedOrgResultWithSub getAuthorizedAdminOrgsWithSub(Long userId, String appId, String entityNumber, String permItemId, String propKey) {
        return WTCServiceHelper.invokeHRMPService("hrcs",
                "IHRCSBizDataPermissionService",
                "getAuthorizedAdminOrgsWithSub",
                userId, appId, entityNumber, permItemId, propKey);
    }

    @Override
    public Object[] setExecStatueCompletedBatch(String bizAppId, String dataSubjectIdType, List<String> dataSubjectIds, Date actualExecDate) {
        // All data subject ids are sent in one call, without batching, together with
        // actualExecDate.
        return WTCServiceHelper.invokeHRMPService("hrcs",
                "IHRCSPrivacyService",
                "setExecStatueCompletedBatch",
                bizAppId, dataSubjectIdType, dataSubjectIds, actualExecDate);
    }

    @Override
    public DynamicObject[] getPrivacyRelation(String bizAppId, String dataSubjectIdType) {
        return WTCServiceHelper.invokeHRMPService("hrcs",
                "IHRCSPrivacyService",
                "getPrivacyRelation",
                bizAppId, dataSubjectIdType);
    }

    @Override
    public Map<String, Object> getPrivacySigningList(Map<String, Object> paramMap) {
        // Goes through HRMServiceHelper instead of WTCServiceHelper, and the parameter map is
        // forwarded as given.
        return HRMServiceHelper.invokeHRMPService("hrcs",
                "IHRCSPrivacyService",
                "getPrivacySigningList",
                paramMap);
    }

    @Override
    public Map<String, Object> signPrivacy(List<Map<String, Object>> paramMapList) {
        return HRMServiceHelper.invokeHRMPService("hrcs",
                "IHRCSPrivacyService",
                "signPrivacy",
                paramMapList);
    }

    @Override
    public String getPromptContentById(Long promptId) {
        // The remote method is named getContent.
        return WTCServiceHelper.invokeHRMPService("hrcs", "IHRCSService",
                "getContent",
                promptId);
    }

}
