/*
 * Permission helpers for attendance data. One part reads the permission-relevant fields of
 * attendance files and binds them to AuthFieldDTO, which other data can then be filled from.
 * Another part builds data-rule and organization filters, or checks ids against rules, by calling
 * the hrcs data permission services; a null filter there means no condition is added. F7 lookups
 * get a filter that is the union of the data rules of the entity's own app and its publish apps.
 * This filter is only built when a wtbd app parameter enables it and the user is not a super user.
 * The shared instance comes from the application context through getInstance.
 */
package kd.wtc.wtbs.business.auth;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.DcJsonSerializer;
import kd.bos.dataentity.serialization.DynamicObjectSerializationBinder;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.AppMetadataCache;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.PermissionControlType;
import kd.bos.entity.param.AppCustomParam;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.cache.PageCache;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.business.servicehelper.QueryEntityServiceHelper;
import kd.hr.hbp.common.model.AuthorizedOrgResultWithSub;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.business.servicehelper.WTCServiceHelper;
import kd.wtc.wtbs.business.util.WTCPermUtils;
import kd.wtc.wtbs.business.web.file.AttFileQueryServiceImpl;
import kd.wtc.wtbs.common.helper.WTCAppContextHelper;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.third.collect.Sets;

public class HRAuthService {
    private static final Log LOG = LogFactory.getLog(HRAuthService.class);
    //f7权限过滤id：retrievalConfigF7AuthEnable
    public static final String PARAM_RETRIEVAL_CONFIG_F7_AUTH_ENABLE = "retrievalConfigF7AuthEnable";
    // RuleCondition的f7权限过滤id：ruleConditionF7AuthEnable
    public static final String PARAM_RULE_CONDITION_F7_AUTH_ENABLE = "ruleConditionF7AuthEnable";

    /**
     * Looked up once when the class loads, so every getInstance call returns this same bean.
     */
    private static final HRAuthService INSTANCE = WTCAppContextHelper.getBean(HRAuthService.class);

    public static HRAuthService getInstance() {
        return INSTANCE;
    }

    /**
     * 将动态对象序列化为Map
     * @param dataEntity 动态对象
     * @return 属性Map
     */
    @Deprecated
    private Map<String, Object> convertDynamicObjectToMap(DynamicObject dataEntity) {
        // Non-database properties and default values are both serialized, so every selected field
        // appears as a key in the map even when it holds no value.
        DynamicObjectSerializationBinder binder = new DynamicObjectSerializationBinder(dataEntity.getDynamicObjectType());
        binder.setOnlyDbProperty(false);
        binder.setSerializeDefaultValue(true);
        DcJsonSerializer jser = new DcJsonSerializer(binder);
        return jser.serializeToMap(dataEntity, null);
    }

    private List<DynamicObject> getAttFile(List attfileIds) {
        // Aliases flatten the selected paths, for example empposorgrel.position becomes position
        // and attperson.agreedlocation becomes agreedlocation, so the serialized rows carry short
        // keys instead of dotted paths.
        String fileField = "id,org,affiliateadminorg,empgroup,dependency,dependencytype,workplace,cmpemp.managingscope as managingscope";
        String empField = Stream.of("position", "job", "company", "adminorg").map(ss -> "empposorgrel." + ss + " as " + ss).collect(Collectors.joining(","));
        String personField = "attperson.agreedlocation as agreedlocation";
        String selects = String.join(",", fileField, empField, personField);
        return AttFileQueryServiceImpl.getInstance().queryAttFileByIds(selects, attfileIds);
    }

    /**
     * 通过考勤档案ID，获取权限控制字段对象
     *
     * @param attfileId 考勤档案ID
     * @return 权限控制filed的dto对象
     */
    public AuthFieldDTO getAuthField(long attfileId) {
        // Wraps the batch lookup for one id and returns null when the file is not found.
        List<AuthFieldDTO> authFields = getAuthField(Collections.singletonList(attfileId));
        if (CollectionUtils.isEmpty(authFields)) {
            return null;
        }
        return authFields.get(0);
    }

    /**
     * 通过考勤档案ID集合，获取权限控制字段对象集合
     *
     * @param attfileIds 考勤档案ID集合
     * @return 权限控制字段dto集合
     */
    public List<AuthFieldDTO> getAuthField(List<Long> attfileIds) {
        List<DynamicObject> attFiles = getAttFile(attfileIds);
        // The list is sized for the requested ids but holds one entry per file actually returned,
        // in query order, so it can be shorter than the input.
        List<AuthFieldDTO> list = new ArrayList<>(attfileIds.size());
        for (DynamicObject attFile : attFiles) {
            Map<String, Object> map = convertDynamicObjectToMap(attFile);
            // Each row goes from the serialized map through a fastjson JSONObject into an
            // AuthFieldDTO.
            AuthFieldDTO dto = new JSONObject(map).toJavaObject(AuthFieldDTO.class);
            list.add(dto);
        }
        return list;
    }

    /**
     * Description 获取考勤档案ID和档案Map集合映射
     *
     * @param attFileIds 考勤档案ID集合
     * @return 考勤档案ID和档案Map集合映射
     **/
    public Map<Long, AuthFieldDTO> getAuthFieldMap(List<Long> attFileIds) {
        List<AuthFieldDTO> authFieldDTOList = getAuthField(attFileIds);
        // If two DTOs share an id, the merge function keeps the first one.
        return authFieldDTOList.stream().collect(Collectors.toMap(AuthFieldDTO::getId, Function.identity(),
                (oldValue, newValue) -> oldValue));
    }

    /**
     * 通过考勤档案ID，填充实体对象权限控制字段
     *
     * @param obj 待填充的实体对象
     * @param attfileId 考勤档案ID
     */
    public void setAuthField(DynamicObject obj, long attfileId) {
        // Copies each DTO property only when the target object declares a property of the same
        // name; other keys are ignored. A file that is not found leaves the object as it is.
        AuthFieldDTO dto = getAuthField(attfileId);
        if (dto == null) {
            return;
        }
        JSONObject json = (JSONObject) JSONObject.toJSON(dto);
        for (Map.Entry<String, Object> entry : json.entrySet()) {
            String key = entry.getKey();
            if (obj.containsProperty(key)) {
                obj.set(key, entry.getValue());
            }
        }
    }

    /**
     * 获取权限筛选过滤条件
     *
     * @param userId       员工userId
     * @param appNumber    应用编码
     * @param entityNumber 实体编码
     * @param perm         权限编码
     * @return 权限过滤条件
     */
    @Deprecated
    public QFilter getDataRule(Long userId, String appNumber, String entityNumber, String perm, Map<String, Object> customParam) {
        // Delegates with "org" as the organization field name.
        return getDataRule(userId, appNumber, entityNumber, "org", perm, customParam);
    }

    /**
     * 获取有权限组织的过滤条件
     * @param appNumber 应用编码
     * @param entityNumber 实体编码
     * @param orgKey 组织字段
     * @return 拥有全部组织权限或无权限组织时返回null
     */
    @Deprecated
    public QFilter getAllPermOrgs(String appNumber, String entityNumber, String orgKey) {

        // The data permission calls take the app id, so the app number is resolved through the app
        // metadata cache first.
        String appId = AppMetadataCache.getAppInfo(appNumber).getId();

        QFilter orgFilter = null;
        HasPermOrgResult allPermOrg = WTCPermUtils.getAllPermOrgs(appId, entityNumber);
        if (allPermOrg != null) {
            // A filter is built only for a partial, non-empty permission set. Full-org permission
            // and an empty set both leave it null, meaning no org condition is added.
            if(!allPermOrg.hasAllOrgPerm() && !allPermOrg.getHasPermOrgs().isEmpty()){
                orgFilter = new QFilter(orgKey, "in", allPermOrg.getHasPermOrgs());
            }
        }
        return orgFilter;
    }

    /**
     * 获取权限筛选过滤条件
     *
     * @param userId       员工userId
     * @param appNumber    应用编码
     * @param entityNumber 实体编码
     * @param orgKey       穿透时的权限orgkey
     * @param perm         权限编码
     * @return 权限过滤条件
     */
    @Deprecated
    public QFilter getDataRule(Long userId, String appNumber, String entityNumber, String orgKey, String perm, Map<String,
            Object> customParam) {

        String appId = AppMetadataCache.getAppInfo(appNumber).getId();
        // Remote call to the hrcs data permission service; a null customParam is replaced by an
        // empty map before sending.
        QFilter filter = WTCServiceHelper.invokeHRMPService("hrcs", "IHRCSDataPermissionService", "getDataRule",
                userId, appId, entityNumber, perm, customParam == null ? Collections.emptyMap() : customParam);
        LOG.info("getDateRule userId={}, appNumber={}, entityNumber={}, perm={}, orgKey={}, customParams={}, filter={}", userId, appNumber,
                entityNumber, perm, orgKey, customParam, filter);

        // 按orgKey追加有权限组织的过滤
        QFilter orgFilter = getAllPermOrgs(appNumber, entityNumber, orgKey);

        // Both null gives null (no restriction), both present gives filter AND orgFilter, and
        // otherwise the single present one is returned.
        if (filter == null && orgFilter == null) {
            return null;
        } else if (filter != null && orgFilter != null) {
            return filter.and(orgFilter);
        } else if (filter != null) {
            return filter;
        } else {
            return orgFilter;
        }
    }


    /**
     * 判断权限过滤ID集合是否满足权限
     *
     * @param userId 用户id
     * @param appNumber 应用编码
     * @param entityNumber 实体编码
     * @param perm 权限编码
     * @param ids 数据id集合
     * @param customParam 自定义参数
     *
     * @return 各id是否满足权限
     */
    public Map<Object, Boolean> matchDataRule(Long userId, String appNumber, String entityNumber, String perm,
                                              Long[] ids, Map<String, Object> customParam) {

        // Converts the id array into an id-in filter and reuses the filter-based check.
        QFilter filter = new QFilter("id", "in", ids);

        return matchDataRule(userId, appNumber, entityNumber, perm, filter, customParam);
    }

    /**
     * 判断权限过滤ID集合是否满足权限
     *
     * @param userId 用户id
     * @param appNumber 应用编码
     * @param entityNumber 实体编码
     * @param perm 权限编码
     * @param filter 数据过滤条件
     * @param customParam 自定义参数
     *
     * @return 各id是否满足权限
     */
    @Deprecated
    public Map<Object, Boolean> matchDataRule(Long userId, String appNumber, String entityNumber,
                                              String perm, QFilter filter, Map<String, Object> customParam) {
        // The remote result is cast to a map from data id to whether it satisfies the rule. The
        // remote takes the filters as an array.
        Object ret = WTCServiceHelper.invokeHRMPService("hrcs", "IHRCSDataPermissionService", "matchDataRule",
                userId, AppMetadataCache.getAppInfo(appNumber).getId(), entityNumber, perm, new QFilter[]{filter}, customParam == null ? Collections.emptyMap() : customParam);
        LOG.info("matchDataRule userId={}, appNumber={}, entityNumber={}, perm={}, filter={}, customParam={}, ret={}", userId, appNumber,
                entityNumber, perm, filter, customParam, ret);
        return (Map<Object, Boolean>) ret;
    }

    /**
     * 获取可以看到的ID条件过滤器
     *
     * @param userId 用户id
     * @param appNumber 应用编码
     * @param entityNumber 实体编码
     * @param propKey 基础资料属性
     * @param perm 权限编码
     * @param customParam 自定义参数
     *
     * @return 权限过滤条件
     */
    @Deprecated
    public QFilter getDataRuleForBdProp(Long userId, String appNumber, String entityNumber, String propKey, String perm
            , Map<String, Object> customParam) {
        // Same remote pattern as getDataRule, but for a base-data property key; the returned
        // object is cast to QFilter.
        Object ret = WTCServiceHelper.invokeHRMPService("hrcs", "IHRCSDataPermissionService", "getDataRuleForBdProp",
                userId, AppMetadataCache.getAppInfo(appNumber).getId(), entityNumber, propKey, perm, customParam == null ? Collections.emptyMap() : customParam);
        LOG.info("getDataRuleForBdProp userId={}, appNumber={}, entityNumber={}, propKey={}, perm={}, customParam={}, ret={}", userId, appNumber,
                entityNumber, propKey, perm, customParam, ret);
        return (QFilter) ret;
    }

    /**
     * 获取当前用户有权限的组织id：优先当前组织，否则取最小的有权限组织id
     *
     * @param entityName 实体编码
     * @param appId 应用编码
     * @return 组织id，无权限时返回0
     */
    @Deprecated
    public long getUserHasPerOrgId(String entityName, String appId) {
        // Candidate organizations are all orgs returned by OrgUnitServiceHelper for the fixed view
        // id; if that list is empty the result is 0 before any permission call.
        long userOrgID = RequestContext.get().getOrgId();
        List<Long> allOrgList = OrgUnitServiceHelper.getAllOrgByViewId(26L, false);
        LOG.info("getUserHasPerOrgId_{}_{}, userOrgID={}", entityName, allOrgList.size(), userOrgID);
        if (WTCCollections.isEmpty(allOrgList)) {
            return 0L;
        }
        HasPermOrgResult hasOrg = PermissionServiceHelper.getAllPermOrgs(RequestContext.get().getCurrUserId(), "26",
                AppMetadataCache.getAppInfo(appId).getId(), entityName, "47150e89000000ac");
        Set<Long> allOrg = Sets.newHashSet(allOrgList);
        // Because && binds tighter than ||, this reads as: the current org is in the view AND (the
        // user has all-org permission OR the current org is in the permitted set).
        boolean hasUserCurOrg = allOrg.contains(userOrgID) && hasOrg.hasAllOrgPerm() || allOrg.contains(userOrgID)
                && WTCCollections.isNotEmpty(hasOrg.getHasPermOrgs()) && hasOrg.getHasPermOrgs().contains(userOrgID);
        if (hasUserCurOrg) {
            return userOrgID;
        }
        // Fallbacks, in order: with all-org permission, the smallest org id in the view; otherwise
        // the smallest permitted org id; otherwise 0. Example: current org 5 not permitted and
        // permitted orgs {7, 3, 9} gives 3.
        if (hasOrg.hasAllOrgPerm()) {
            return allOrg.stream().min(Long::compareTo).get();
        }
        if (WTCCollections.isNotEmpty(hasOrg.getHasPermOrgs())) {
            return hasOrg.getHasPermOrgs().stream().min(Long::compare).get();
        }
        return 0L;
    }

    /**
     * 生成带下级的有权限行政组织结果并放入页面缓存
     *
     * @param listParameter 列表参数
     * @param isCheckIgnoreConfig 是否检查忽略数据规则配置
     * @param cache 页面缓存
     */
    public void genPermOrgResultWithSubCache(ListShowParameter listParameter, boolean isCheckIgnoreConfig,
                                             PageCache cache) {
        // The permission entity comes from the customHREntityNumber parameter, falling back to the
        // bill form id, and is then resolved to its data entity number.
        String permEntityId = (String) listParameter.getCustomParam("customHREntityNumber");
        if (HRStringUtils.isEmpty(permEntityId)) {
            permEntityId = listParameter.getBillFormId();
        }
        String permItemId = (String) listParameter.getCustomParam("customHRPermItemId");
        String permProKey = (String) listParameter.getCustomParam("custom_parent_f7_prop");
        permEntityId = QueryEntityServiceHelper.getDataEntityNumber(permEntityId);
        String appId = listParameter.getAppId();
        // When the entity is configured to ignore data rules, an all-org result is cached under
        // perm_org_result and the method returns. The other path caches under
        // perm_org_result_withsub.
        if (isCheckIgnoreConfig) {
            boolean isIgnoreDataRule = HRMServiceHelper.invokeHRMPService("hrcs",
                    "IHRCSBizDataPermissionService", "isIgnoreEntityDataRule", new Object[]{appId, permEntityId});
            if (isIgnoreDataRule) {
                AuthorizedOrgResultWithSub permResult = AuthorizedOrgResultWithSub.allOrg();
                cache.put("perm_org_result", SerializationUtils.toJsonString(permResult));
                return;
            }
        }
        long userId = RequestContext.get().getCurrUserId();
        // Asks hrcs for the authorized admin orgs including subordinates, for the current user,
        // app, entity, permission item and parent F7 property, and caches the serialized result.
        AuthorizedOrgResultWithSub permResult = HRMServiceHelper.invokeHRMPService("hrcs",
                "IHRCSBizDataPermissionService", "getAuthorizedAdminOrgsWithSub",
                new Object[]{userId, appId, permEntityId, permItemId, permProKey});
        cache.put("perm_org_result_withsub", SerializationUtils.toJsonString(permResult));
    }

    /**
     * 按数据规则获取F7权限过滤条件
     *
     * @param entityNumber 实体编码
     * @return 权限过滤条件
     */
    public Optional<QFilter> getF7PermQFilterByDataRule(String entityNumber) {
        // Uses the retrieval-config parameter key as the switch.
        return getF7PermQFilterByDataRule(entityNumber, PARAM_RETRIEVAL_CONFIG_F7_AUTH_ENABLE);
    }

    /**
     * 按数据规则获取F7权限过滤条件，各应用的过滤条件取并集
     *
     * @param entityNumber 实体编码
     * @param customParamKey 控制是否启用的应用参数key
     * @return 权限过滤条件
     */
    public Optional<QFilter> getF7PermQFilterByDataRule(String entityNumber, String customParamKey) {
        // An empty Optional means no F7 restriction. It is returned when the switch is off, for
        // super users, and when the entity has no resolvable app.
        if (!needF7Auth(customParamKey)) {
            return Optional.empty();
        }
        long userId = RequestContext.get().getCurrUserId();
        boolean isSuperUser = PermissionServiceHelper.isSuperUser(userId);
        if (isSuperUser) {
            return Optional.empty();
        }
        List<String> checkedAppIds = getAllCheckedAppIds(entityNumber);
        if (WTCCollections.isEmpty(checkedAppIds)) {
            return Optional.empty();
        }
        QFilter dataFilter = null;
        // Filters from each app are ORed together. An app without view permission contributes the
        // always-false 1 != 1, and an app whose data rule is null contributes the always-true 1 =
        // 1. Example: app A without view permission and app B with no rule give 1!=1 OR 1=1, which
        // matches every row.
        for (String checkAppId : checkedAppIds) {
            boolean hasQueryPerm = PermissionServiceHelper.hasViewPermission(userId, checkAppId, entityNumber);
            QFilter curDataFilter;
            if (!hasQueryPerm) {
                curDataFilter = new QFilter("1", "!=", 1);
            } else {
                curDataFilter = PermissionServiceHelper.getDataRule(userId, checkAppId, entityNumber,
                        "47150e89000000ac");
            }
            if (null == curDataFilter) {
                curDataFilter = new QFilter("1", "=", 1);
            }
            dataFilter = null == dataFilter ? curDataFilter : dataFilter.or(curDataFilter);
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("getPermQFilterByDataRule: entityNumber={}, appid={}, dataFilter={}",
                    entityNumber, checkedAppIds, dataFilter);
        }
        return Optional.ofNullable(dataFilter);
    }

    private boolean needF7Auth(String customParamKey) {
        AppCustomParam param = new AppCustomParam();
        // Reads the parameter from the wtbd app's cached custom parameters; only the exact string
        // "true" enables F7 filtering.
        param.setAppId(AppMetadataCache.getAppInfo("wtbd").getId());
        param.setSearchKeySet(Sets.newHashSet(new String[]{customParamKey}));
        Map<String, String> paramMap = SystemParamServiceHelper.loadAppCustomParameterFromCache(param);
        return paramMap != null && HRStringUtils.equals("true", paramMap.get(customParamKey));
    }

    // 实体所属应用及其发布应用
    private List<String> getAllCheckedAppIds(String entityNumber) {
        // Lists the entity's own app first, followed by any publish apps from its permission
        // control type; an unknown entity yields an empty list.
        MainEntityType mainEntityType = getDataEntityType(entityNumber);
        if (null == mainEntityType) {
            return Collections.emptyList();
        }
        List<String> checkedAppIds = new ArrayList<>(10);
        checkedAppIds.add(mainEntityType.getAppId());
        PermissionControlType permissionControlType = EntityMetadataCache.getPermissionControlType(entityNumber);
        if (null != permissionControlType && WTCCollections.isNotEmpty(permissionControlType.getPublishApps())) {
            checkedAppIds.addAll(permissionControlType.getPublishApps());
        }
        return checkedAppIds;
    }

    private MainEntityType getDataEntityType(String number) {
        // Any metadata lookup exception is turned into null, which getAllCheckedAppIds treats as
        // an unknown entity.
        try {
            return EntityMetadataCache.getDataEntityType(number);
        } catch (Exception e) {
            return null;
        }
    }

}
