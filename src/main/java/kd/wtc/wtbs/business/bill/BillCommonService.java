/*
 * Shared helpers for attendance bill forms, bill lists and bill operations, held as a lazily
 * created singleton from getInstance. They cover four areas: attendance-file lookups with and
 * without permission checks, import preparation, resolving the app id used for permission checks,
 * and preparing list parameters that the list's filter setup later reads back. They also match
 * data rules into an OperationResult, run a warning-confirm round trip, copy extension fields
 * whose names contain "_kxt", and reload referenced base data onto bills. Several methods re-read
 * configuration switches on every call, mainly isCheckBillBusTypeOnOp, so their behaviour follows
 * the current parameter values. Some calls must run in order: getAuthAppIdForFormPlugin writes
 * checkRightAppId before calling resetAuthCheckInfo, openBillList writes custom params before
 * handleFilterContainerInit reads them, and showConfirmWarningMsg sets up the callback that
 * confirmWarningCallBackAndDoOp handles.
 */
package kd.wtc.wtbs.business.bill;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.MessageFormat;
import java.text.ParseException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.IMetadata;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.IOperateInfo;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.IBasedataField;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.entity.validate.ValidateResult;
import kd.bos.entity.validate.ValidationErrorInfo;
import kd.bos.exception.KDBizException;
import kd.bos.filter.CommonFilterColumn;
import kd.bos.filter.FilterColumn;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.FormConfig;
import kd.bos.form.FormMetadataCache;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowType;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.field.ComboItem;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.id.ID;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.permission.api.PermissionService;
import kd.bos.permission.service.PermissionServiceImpl;
import kd.bos.service.ServiceFactory;
import kd.bos.servicehelper.user.UserServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.impt.common.dto.ImportBillData;
import kd.sdk.annotation.SdkDeprecated;
import kd.sdk.wtc.wtbs.business.bill.BillUnifyResult;
import kd.sdk.wtc.wtbs.business.bill.BillValidateErrorInfo;
import kd.sdk.wtc.wtbs.common.enums.WTCBillType;
import kd.sdk.wtc.wtss.business.homepage.BeforeShowApplyPageEvent;
import kd.wtc.wtbs.business.auth.IWTCBizDataPermissionService;
import kd.wtc.wtbs.business.auth.IWTCDataPermissionService;
import kd.wtc.wtbs.business.auth.WTCBizDataPermissionServiceImpl;
import kd.wtc.wtbs.business.auth.WTCDataPermissionServiceImpl;
import kd.wtc.wtbs.business.bill.batchbill.BatchBillUnifyService;
import kd.wtc.wtbs.business.mobile.BillContainerService;
import kd.wtc.wtbs.business.util.WTCDynamicObjectUtils;
import kd.wtc.wtbs.business.web.billservice.attfile.BillAttFileService;
import kd.wtc.wtbs.business.web.file.AttFileQueryServiceImpl;
import kd.wtc.wtbs.business.web.file.IAttFileQueryService;
import kd.wtc.wtbs.business.web.mservice.HRCSMServiceImpl;
import kd.wtc.wtbs.common.bill.BillApplyTypePlusEnum;
import kd.wtc.wtbs.common.bill.OpenBillListParam;
import kd.wtc.wtbs.common.enums.WTCBillChangeEnum;
import kd.wtc.wtbs.common.enums.bill.BillApplyTypeEnum;
import kd.wtc.wtbs.common.enums.bill.BillTypeEntityEnum;
import kd.wtc.wtbs.common.enums.bill.BillTypeEnum;
import kd.wtc.wtbs.common.helper.WTCAppContextHelper;
import kd.wtc.wtbs.common.model.Page;
import kd.wtc.wtbs.common.model.attfile.AttFileF7QueryParam;
import kd.wtc.wtbs.common.model.attfile.AttFileQueryParam;
import kd.wtc.wtbs.common.model.bill.unifybill.UnifyBillApplyAttr;
import kd.wtc.wtbs.common.param.WTCParam;
import kd.wtc.wtbs.common.predata.wtp.PreDataAttend;
import kd.wtc.wtbs.common.util.Tuple;
import kd.wtc.wtbs.common.util.Tuples;
import kd.wtc.wtbs.common.util.WTCCollectionIndexUtil;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtbs.common.util.WTCInteDateUtil;
import kd.wtc.wtbs.common.util.WTCStringUtils;
import kd.wtc.wtbs.common.util.WTCSymbolMultiLanguageUtil;
import kd.wtc.wtbs.common.util.third.collect.ImmutableMap;
import kd.wtc.wtbs.common.util.third.collect.Lists;
import kd.wtc.wtbs.common.util.third.collect.Maps;
import kd.wtc.wtbs.common.util.third.collect.Sets;
import kd.wtc.wtbs.common.util.third.util.StringUtils;

/**
 * 单据直接调用中性接口的公用方法
 *
 */

public class BillCommonService {

    private static final Log LOG = LogFactory.getLog(BillCommonService.class);
    /**
     * Prefix of confirm callback ids that confirmWarningCallBackAndDoOp handles; the id must be
     * this text, then "!!", then an optional JSON object of operation variables.
     */
    public static final String WARN_CONFIRM_EVENT = "WARN_CONFIRM_EVENT";
    /**
     * 单据类型Map(基础单据)
     */
    public final Map<String, WTCBillType> BILL_TYPE_MAP = getBillTypeMap();
    /**
     * 单据类型Map(wtss单据类型编码)
     */
    public final Map<Integer, WTCBillType> BILL_TYPE_MAP_WTSS = getBillTypeMapWTSS();    public final Map<WTCBillType, Integer> BILL_TYPE_MAP_WTC = getBillTypeMapWTC();

    /**
     * Entity ids treated as other-person bills by getAuthAppIdForFormPlugin. With no app id, these
     * fall back to "wtam" instead of "wtss", and with the bill-type check switch on, their wtss or
     * hssc app id is swapped through OTHER_BILL_CHECKRIGHT_APPID.
     */
    private static final Set<String> OTHER_BILL_ENTITYID = new HashSet<>(16);

    /**
     * Maps the app a bill is opened from to the app whose permissions are checked instead; both
     * keys currently map to "wtam", and ids not listed are used unchanged.
     */
    private static final Map<String, String> OTHER_BILL_CHECKRIGHT_APPID = new HashMap<>(16);

    static {
        // Both static collections are filled once here at class load and only read afterwards; any
        // entity id added to the set also changes the fallback app chosen in
        // getAuthAppIdForFormPlugin.
        OTHER_BILL_ENTITYID.add("wtpm_supsignpc");
        OTHER_BILL_ENTITYID.add("wtpm_supsignpcquery");
        OTHER_BILL_ENTITYID.add("wtpm_supsignpcchange");
        OTHER_BILL_ENTITYID.add("wtam_busitripbill");
        OTHER_BILL_ENTITYID.add("wtam_busibillchange");
        OTHER_BILL_ENTITYID.add("wtom_overtimeapplybill");
        OTHER_BILL_ENTITYID.add("wtom_otbillchange");
        OTHER_BILL_ENTITYID.add("wtabm_vaapply");
        OTHER_BILL_ENTITYID.add("wtabm_vaupdate");
        OTHER_BILL_ENTITYID.add("wts_swshiftbill");

        // 自助应用打开他人单据时，改用考勤管理应用校验权限
        OTHER_BILL_CHECKRIGHT_APPID.put("wtss", "wtam");
        OTHER_BILL_CHECKRIGHT_APPID.put("hssc", "wtam");

    }

    /**
     * 单据提供的扩展字段UI上不需要引入前缀。
     */
    public static final String ALLOW_EXT_FIELDS_FUX = "_kxt";

    /**
     * Returns the single shared instance; every instance method that calls getInstance()
     * internally goes through this same object, so the per-instance type maps are built only once.
     */
    @SdkDeprecated
    public static BillCommonService getInstance() {
        return BillCommonService.Instance.INSTANCE;
    }

    /**
     * Holder class whose static field is initialised by the JVM on first access, giving lazy,
     * one-time creation of the singleton without explicit locking.
     */
    private static class Instance {
        private static BillCommonService INSTANCE = new BillCommonService();
    }

    /**
     * Older entry point that fixes the permission field to "attfilebasef7" and the auth app to
     * "wtam", uses entityId as the auth entity, and then delegates to the attribute-based lookup.
     */
    @Deprecated
    public DynamicObject getAttFileBoTop1(long attFileBoId, String entityId) {
        UnifyBillApplyAttr attr = new UnifyBillApplyAttr();
        attr.setAttFileAuthField("attfilebasef7");
        attr.setAttFileF7AuthAppId("wtam");
        attr.setAttFileF7AuthEntity(entityId);
        return getAttFileBoTop1(attFileBoId, attr);
    }

    /**
     * Runs the permission-checked lookup for one business id, adding "attperson" to the base
     * properties, and returns the first non-null record found; null means no record passed the
     * query and its permission checks.
     */
    public DynamicObject getAttFileBoTop1(long attFileBoId, UnifyBillApplyAttr attr) {
        Map<Long, DynamicObject> attFileBoTop1Map = getAttFileBoTop1(Sets.newHashSet(attFileBoId), attr,
                WTCStringUtils.joinOnComma(AttFileQueryParam.baseProperties, "attperson"));
        if (CollectionUtils.isEmpty(attFileBoTop1Map)) {
            return null;
        }
        // The map is keyed by boid, so with a single requested id this normally holds at most one
        // entry; the loop just picks whichever value is present.
        for (Map.Entry<Long, DynamicObject> result : attFileBoTop1Map.entrySet()) {
            if (result.getValue() != null) {
                return result.getValue();
            }
        }
        return null;
    }

    /**
     * Looks up permitted file records by attendance person instead of business id; an empty person
     * set or a null attr returns an immutable empty map without querying.
     */
    public Map<Long, DynamicObject> getAttFileTop1ByPersonIds(Set<Long> personIds,
                                                              UnifyBillApplyAttr attr, String baseProperties) {
        if (CollectionUtils.isEmpty(personIds) || attr == null) {
            return Collections.emptyMap();
        }
        return getAttFileBoTop1(Collections.emptySet(), personIds, attr, baseProperties);
    }

    /**
     * Looks up permitted file records by business id only; an empty id set or a null attr returns
     * an immutable empty map without querying.
     */
    public Map<Long, DynamicObject> getAttFileBoTop1(Set<Long> attFileBoId,
                                                     UnifyBillApplyAttr attr, String baseProperties) {
        if (CollectionUtils.isEmpty(attFileBoId) || attr == null) {
            return Collections.emptyMap();
        }
        return getAttFileBoTop1(attFileBoId, Collections.emptySet(), attr, baseProperties);
    }

    /**
     * Core permission-checked query: either id set may be empty but not both. Only non-empty sets
     * become filters, so passing both narrows by both. App, form and permission field come from
     * attr, and both the data and org permission checks are switched on.
     */
    public Map<Long, DynamicObject> getAttFileBoTop1(Set<Long> attFileBoIds,
                                                     Set<Long> attPersonIds, UnifyBillApplyAttr attr, String baseProperties) {
        if ((CollectionUtils.isEmpty(attFileBoIds) && WTCCollections.isEmpty(attPersonIds)) || attr == null) {
            return Collections.emptyMap();
        }
        AttFileF7QueryParam attFileQueryParam = new AttFileF7QueryParam();
        // A null or empty property list leaves the query's own default columns, so callers that
        // later read fields such as "number" rely on that default list.
        if (!HRStringUtils.isEmpty(baseProperties)) {
            attFileQueryParam.setProperties(baseProperties);
        }
        if (WTCCollections.isNotEmpty(attPersonIds)) {
            attFileQueryParam.setPersonSetIds(attPersonIds);
        }
        if (WTCCollections.isNotEmpty(attFileBoIds)) {
            attFileQueryParam.setSetBoIds(attFileBoIds);
        }
        // beCurrent is false here, unlike the unchecked queries below, and only records whose
        // usable status is "0" or "-1" are kept.
        attFileQueryParam.setBeCurrent(Boolean.FALSE);
        attFileQueryParam.setAppId(attr.getAttFileF7AuthAppId());
        attFileQueryParam.setFormId(attr.getAttFileF7AuthEntity());
        attFileQueryParam.setPermField(attr.getAttFileAuthField());
        attFileQueryParam.setAuthCheck(Boolean.TRUE);
        attFileQueryParam.setOrgAuthCheck(true);
        // 档案状态是暂存或者生效
        Set<String> usableStatus = Sets.newHashSetWithExpectedSize(2);
        usableStatus.add("0");
        usableStatus.add("-1");
        attFileQueryParam.setUsableStatus(usableStatus);
        // Reads a single page of at most 99999 rows starting at offset 0; rows beyond that page
        // are not returned.
        Page<DynamicObject> dynamicObjectPage = AttFileQueryServiceImpl.getInstance()
                .queryAttFileF7WithPerm(attFileQueryParam, 0, 99999);
        List<DynamicObject> attFileF7VersionDyList = dynamicObjectPage.getListRecords();
        if (CollectionUtils.isEmpty(attFileF7VersionDyList)) {
            return Collections.emptyMap();
        }
        LOG.info("BillCommonService_haveAttFileRight getAttFileBoTop1_ID.size",
                attFileF7VersionDyList.size());
        Map<Long, DynamicObject> result = Maps
                .newHashMapWithExpectedSize(attFileF7VersionDyList.size());
        // Keys the result by boid; when several returned records share a boid, the one later in
        // the page overwrites the earlier one.
        for (DynamicObject attFileF7VersionDy : attFileF7VersionDyList) {
            long boId = attFileF7VersionDy.getLong("boid");
            result.put(boId, attFileF7VersionDy);
        }
        LOG.info("BillCommonService_getAttFileBoTop1 result.size = {}", result.size());
        return result;
    }


    /**
     * True when the custom-auth query for this business id returns at least one record, combining
     * the app, form and permission field with the data-rule filter from getAttFileAuthQFilter.
     */
    public boolean haveAttFileRight(long attFileBoId, String appId, String formId,
                                    String permField) {
        AttFileF7QueryParam attFileQueryParam = new AttFileF7QueryParam();
        attFileQueryParam.setProperties(AttFileQueryParam.baseProperties);
        attFileQueryParam.setBoId(attFileBoId);
        attFileQueryParam.setBeCurrent(Boolean.FALSE);
        attFileQueryParam.setAttStatus(null);
        attFileQueryParam.setAuthCheck(Boolean.TRUE);
        attFileQueryParam.setOrgAuthCheck(true);
        attFileQueryParam.setAppId(appId);
        attFileQueryParam.setFormId(formId);
        attFileQueryParam.setPermField(permField);
        // The filter from getAttFileAuthQFilter is never null, so it can always be set here as an
        // extra condition.
        attFileQueryParam.setqFilter(getAttFileAuthQFilter(appId, formId, permField));
        // Guards the JSON serialisation of the query parameter so it only runs when debug logging
        // is on.
        if (LOG.isDebugEnabled()) {
            LOG.debug("BillCommonService_haveAttFileRight attFileQueryParam = {}",
                    JSON.toJSONString(attFileQueryParam));
        }
        List<DynamicObject> dynamicObjects = AttFileQueryServiceImpl.getInstance()
                .queryAttFilesByCustomAuth(attFileQueryParam);
        return !CollectionUtils.isEmpty(dynamicObjects);
    }

    /**
     * 档案权限，过滤配置的数据规则
     *
     * @param appNum
     * @param entityNum
     * @param permField
     * @return
     */
    @Deprecated
    public QFilter getAttFileAuthQFilter(String appNum, String entityNum, String permField) {
        LOG.info("BillCommonService_getAttFileAuthQFilter appNum={}, entityNum = {},permField = {}",
                appNum, entityNum, permField);
        // Asks the data-rule service for the current user's rule on the base-data field, passing
        // the app, entity and field through together with a fixed permission item id.
        QFilter dataRuleForBdProp = HRCSMServiceImpl.getInstance().getDataRuleForBdProp(
                UserServiceHelper.getCurrentUserId(), appNum, entityNum, permField,
                "47150e89000000ac", null);
        // 无过滤条件（防止null影响其他条件）
        if (dataRuleForBdProp == null) {
            return new QFilter("1", "=", 1);
        }
        return dataRuleForBdProp;
    }

    /**
     * 是否不校验权限，当前始终返回 false
     *
     * @return
     */
    @Deprecated
    public static boolean ifUnCheckAuth(String entity) {
        //不过滤了
        LOG.info("BillCommonService_ifUnCheckAuth entity={}", entity);
        return false;
    }

    /**
     * 考勤单据标识和单据类型的映射
     */
    private static Map<String, WTCBillType> getBillTypeMap() {
        // Maps each bill form or list id (self, other, mobile and approval variants) to one of
        // five WTCBillType values. The 23 entries are copied into an ImmutableMap, so
        // BILL_TYPE_MAP cannot be changed after construction.
        Map<String, WTCBillType> map = Maps.newHashMapWithExpectedSize(30);
        map.put("wtabm_vaapplyself", WTCBillType.VA);
        map.put("wtabm_vaapply", WTCBillType.VA);
        map.put("wtabm_vaapplymob_self", WTCBillType.VA);
        map.put("wtabm_vaapplymob", WTCBillType.VA);
        map.put("wtabm_vaapplyappro", WTCBillType.VA);
        map.put("wtabm_vaupdateappro", WTCBillType.VA);
        map.put("wtabm_vaapplyappro_self", WTCBillType.VA);
        // 加班申请
        map.put("wtom_otbillself", WTCBillType.OT);
        map.put("wtom_overtimeapplybill", WTCBillType.OT);
        map.put("wtom_otbillselef_m", WTCBillType.OT);
        map.put("wtom_otbillother_m", WTCBillType.OT);
        // 出差申请
        map.put("wtam_busitripselfbill", WTCBillType.BU);
        map.put("wtam_busitripbill", WTCBillType.BU);
        map.put("wtam_busitripselfbillmob", WTCBillType.BU);
        map.put("wtam_busitripbillmob", WTCBillType.BU);
        // 补卡申请
        map.put("wtpm_supsignself", WTCBillType.SU);
        map.put("wtpm_supsignpc", WTCBillType.SU);
        map.put("wtpm_supsignself_m", WTCBillType.SU);
        map.put("wtpm_supsignpc_addm", WTCBillType.SU);

        // 换班申请单
        map.put("wts_swshiftselfbill", WTCBillType.SW);
        map.put("wts_swshiftbill", WTCBillType.SW);
        map.put("wts_swshiftselfbill_m", WTCBillType.SW);
        map.put("wts_swshiftbill_m", WTCBillType.SW);
        // Copying into ImmutableMap makes later put calls on BILL_TYPE_MAP fail instead of
        // altering the shared mapping.
        return ImmutableMap.copyOf(map);
    }

    /**
     * 和wtss的映射
     *
     */
    private static Map<Integer, WTCBillType> getBillTypeMapWTSS() {
        // Numeric codes 1 to 5 for the five bill types; getBillTypeMapWTC holds the exact inverse,
        // so both must change together (for example 3 maps to OT and OT maps to 3).
        Map<Integer, WTCBillType> map = Maps.newHashMap();
        map.put(1, WTCBillType.BU);
        map.put(2, WTCBillType.VA);
        map.put(3, WTCBillType.OT);
        map.put(4, WTCBillType.SU);
        map.put(5, WTCBillType.SW);
        return map;
    }

    /**
     * WTC和wtss的映射
     *
     */
    private static Map<WTCBillType, Integer> getBillTypeMapWTC() {
        // Inverse of getBillTypeMapWTSS, turning a bill type back into its numeric code, for
        // example SW to 5.
        Map<WTCBillType, Integer> map = Maps.newHashMap();
        map.put(WTCBillType.BU, 1);
        map.put(WTCBillType.VA, 2);
        map.put(WTCBillType.OT, 3);
        map.put(WTCBillType.SU, 4);
        map.put(WTCBillType.SW, 5);
        return map;
    }


    /**
     * 判断是否有表单标识
     *
     * @param event
     * @return:
     */
    @SdkDeprecated
    public boolean hasFormId(BeforeShowApplyPageEvent event) {
        // True only when the event, its show parameter and a non-blank form id are all present.
        return event != null && event.getFormShowParameter() != null && StringUtils
                .isNotBlank(event.getFormShowParameter().getFormId());
    }

    /**
     * 有指定单据的查看权限
     */
    public boolean hasViewRight(String appId, String formId) {
        // Counts as having view rights when the permission result grants all orgs or lists at
        // least one permitted org; a null result means no right.
        HasPermOrgResult result = WTCBizDataPermissionServiceImpl.getInstance().getAllPermOrgs(appId, formId);
        return result != null && (result.hasAllOrgPerm() || !CollectionUtils
                .isEmpty(result.getHasPermOrgs()));
    }

    /**
     * 有指定单据的查看权限
     */
    public boolean hasViewRightForTeamHome(String formId) {
        // Same rule as hasViewRight but always checked against the "wtss" app.
        HasPermOrgResult result = WTCBizDataPermissionServiceImpl.getInstance()
                .getAllPermOrgs("wtss", formId);
        return result != null && (result.hasAllOrgPerm() || !CollectionUtils
                .isEmpty(result.getHasPermOrgs()));
    }

    /**
     * 根据查询条件初始化导入数据
     *
     * @param sourceDataList     导入数据
     * @param numberTop1Map      top1数据 key: 档案数据编码  value: top1版本数据
     * @param numberPersonMap    人员数据 key: 档案编码  value: 人员数据
     */
    public void initBillImportData(IFormView view,
                                   List<Map<String, Object>> sourceDataList,
                                   Map<String, DynamicObject> numberTop1Map,
                                   Map<String, DynamicObject> numberPersonMap,
                                   Map<String, DynamicObject> numberAttFileBoMap) {
        // Takes the app id from the view's show parameter and the entity id from the view, then
        // fills the three caller-supplied maps in place.
        String appId = view.getFormShowParameter().getAppId();
        String entityId = view.getEntityId();
        initBillImportData(appId, entityId, sourceDataList, numberTop1Map, numberPersonMap,
                numberAttFileBoMap);
    }

    /**
     * 根据查询条件初始化导入数据
     *
     * @param sourceDataList     导入数据
     * @param numberTop1Map      top1数据 key: 档案数据编码  value: top1版本数据
     * @param numberPersonMap    人员数据 key: 档案编码  value: 人员数据
     */
    public void initBillImportData(String appId, String entityId,
                                   List<Map<String, Object>> sourceDataList,
                                   Map<String, DynamicObject> numberTop1Map,
                                   Map<String, DynamicObject> numberPersonMap,
                                   Map<String, DynamicObject> numberAttFileBoMap) {
        // Collects distinct file numbers from each row's "attfilebasef7" value, so a number that
        // appears on many rows is queried once; rows without a non-empty number are skipped.
        if (CollectionUtils.isEmpty(sourceDataList)) {
            return;
        }
        Set<String> queryAttFileNumber = Sets.newHashSetWithExpectedSize(sourceDataList.size());
        for (Map<String, Object> stringObjectMap : sourceDataList) {
            // Each row's "attfilebasef7" value must be a JSONObject or absent for this cast to
            // succeed.
            JSONObject attFileF7NumberJson = (JSONObject) stringObjectMap.get("attfilebasef7");
            if (attFileF7NumberJson != null && !HRStringUtils
                    .isEmpty((String) attFileF7NumberJson.get("number"))) {
                queryAttFileNumber.add((String) attFileF7NumberJson.get("number"));
            }
        }
        initBillImportData(appId, entityId, queryAttFileNumber, numberTop1Map, numberPersonMap,
                numberAttFileBoMap);
    }

    /**
     * 根据查询条件初始化导入数据
     *
     * @param sourceDataList     导入数据
     * @param numberTop1Map      top1数据 key: 档案数据编码  value: top1版本数据
     * @param numberPersonMap    人员数据 key: 档案编码  value: 人员数据
     */
    public void initBillImportDataByHRImp(String appId, String entityId,
                                          List<ImportBillData> sourceDataList,
                                          Map<String, DynamicObject> numberTop1Map,
                                          Map<String, DynamicObject> numberPersonMap,
                                          Map<String, DynamicObject> numberAttFileBoMap) {
        // HR import variant: each row's JSON is nested under the entity id, and rows that have no
        // such object or an empty one are skipped before the file number is read.
        if (CollectionUtils.isEmpty(sourceDataList)) {
            return;
        }
        Set<String> queryAttFileNumber = Sets.newHashSetWithExpectedSize(sourceDataList.size());
        for (ImportBillData importBillData : sourceDataList) {

            JSONObject data = importBillData.getData();
            // The import payload keeps the bill's fields under a key equal to entityId, so a
            // mismatched entity id yields no numbers at all.
            JSONObject dataJSON = data.getJSONObject(entityId);
            if (dataJSON == null || dataJSON.isEmpty()) {
                continue;
            }
            JSONObject attFileF7NumberJson = dataJSON.getJSONObject("attfilebasef7");
            if (attFileF7NumberJson != null && !HRStringUtils
                    .isEmpty(attFileF7NumberJson.getString("number"))) {
                queryAttFileNumber.add(attFileF7NumberJson.getString("number"));
            }
        }
        initBillImportData(appId, entityId, queryAttFileNumber, numberTop1Map, numberPersonMap,
                numberAttFileBoMap);
    }


    /**
     * 根据查询条件初始化导入数据
     *
     * @param queryAttFileNumber 用户档案数据编码
     * @param numberTop1Map      top1数据 key: 档案数据编码  value: top1版本数据
     * @param numberPersonMap    人员数据 key: 档案编码  value: 人员数据
     */
    public void initBillImportData(String appId, String entityId, Set<String> queryAttFileNumber,
                                   Map<String, DynamicObject> numberTop1Map,
                                   Map<String, DynamicObject> numberPersonMap,
                                   Map<String, DynamicObject> numberAttFileBoMap) {
        // First runs an unchecked query for current file versions by number, filling the
        // business-data and person maps. It then runs a permission-checked query by the same
        // business ids to fill numberTop1Map. A number present in the first two maps but missing
        // from numberTop1Map was found but did not pass the permission check. All three maps must
        // be mutable and non-null.
        AttFileQueryParam attFileQueryParam = new AttFileQueryParam();
        attFileQueryParam.setAuthCheck(Boolean.FALSE);
        attFileQueryParam.setBeCurrent(Boolean.TRUE);
        attFileQueryParam.setAttStatus(null);
        attFileQueryParam.setSetFileNumber(queryAttFileNumber);
        Set<String> usableStatus = Sets.newHashSetWithExpectedSize(2);
        usableStatus.add("0");
        usableStatus.add("-1");
        attFileQueryParam.setUsableStatus(usableStatus);
        // No permission check is applied here, so every matching file whose usable status is "0"
        // or "-1" lands in numberAttFileBoMap and numberPersonMap.
        List<DynamicObject> attFileBoDyList = AttFileQueryServiceImpl.getInstance()
                .queryAttFiles(attFileQueryParam);

        if (CollectionUtils.isEmpty(attFileBoDyList)) {
            return;
        }
        Set<Long> boIds = attFileBoDyList.stream()
                .map(dynamicObject -> dynamicObject.getLong("boid"))
                .collect(Collectors.toSet());

        // Entries are keyed by file number; if two current records share a number, the later one
        // replaces the earlier one.
        for (DynamicObject attFileBoDy : attFileBoDyList) {
            String number = attFileBoDy.getString("number");
            numberAttFileBoMap.put(number, attFileBoDy);
            DynamicObject attPerson = attFileBoDy.getDynamicObject("attperson");
            numberPersonMap.put(number, attPerson);
        }

        UnifyBillApplyAttr attr = new UnifyBillApplyAttr();
        attr.setAttFileF7AuthAppId(appId);
        attr.setAttFileF7AuthEntity(entityId);
        attr.setAttFileAuthField("attfilebasef7");
        // Passes null properties so the query uses its default columns; the loop below reads
        // "number" from each record to key numberTop1Map.
        Map<Long, DynamicObject> attFileBoTop1Map = getAttFileBoTop1(boIds, attr, null);
        // Only records that passed the app, entity and "attfilebasef7" permission check reach this
        // map.
        for (Map.Entry<Long, DynamicObject> attFileBoTop1 : attFileBoTop1Map.entrySet()) {
            String number = attFileBoTop1.getValue().getString("number");
            numberTop1Map.put(number, attFileBoTop1.getValue());
        }
    }

    /**
     *
     * 根据单据数据集合获取不可用的档案boId集合
     *
     * @param dataEntities
     * @return
     */
    public Map<Long, String> getDiscardAttFileBoId(ExtendedDataEntity[] dataEntities) {
        // Collects the id of each entity's "attfile" object as a business id, then reports those
        // whose current version is not usable.
        Set<Long> set = Sets.newHashSetWithExpectedSize(dataEntities.length);
        for (ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObject formEntity = dataEntity.getDataEntity();
            DynamicObject attFileDy = formEntity.getDynamicObject("attfile");
            if (!HRObjectUtils.isEmpty(attFileDy)) {
                set.add(attFileDy.getLong("id"));
            }
        }
        return getAttFileBoDyList(set);
    }

    /**
     * 根据档案boId集合，获取不可用的档案boId和编码集合
     *
     * @param set
     * @return
     */
    public Map<Long, String> getAttFileBoDyList(Set<Long> set) {
        // Looks up current versions without a permission check and returns id-to-number pairs for
        // files whose usable status is anything but "0". For example, ids 10 (status "0") and 11
        // (status "-1") give {11: number of 11}.
        List<DynamicObject> attFileBoDyList = getCurrAttFileNotAuthByBoIds(set);
        Map<Long, String> discardMap = Maps.newHashMapWithExpectedSize(set.size());
        for (DynamicObject attFileDy : attFileBoDyList) {
            // The query only returns statuses "0" and "-1", so a requested id whose file has any
            // other status is missing from the result and is not reported here either.
            if (!HRStringUtils.equals("0",
                    attFileDy.getString("usablestatus"))) {
                discardMap.put(attFileDy.getLong("id"),
                        attFileDy.getString("number"));
            }
        }
        return discardMap;
    }

    /**
     *
     * 根据单据数据集合获取不可用的档案boId集合
     *
     * @param billDys
     * @return 无效的档案boId集合
     */
    public Map<Long, Tuple<String, String>> getDiscardAttFileBoId(List<DynamicObject> billDys) {
        // Same check as getAttFileBoDyList, but each discarded id maps to the name and number
        // tuple built by BatchBillUnifyService, for messages that show both.
        Set<Long> set = Sets.newHashSetWithExpectedSize(billDys.size());
        for (DynamicObject billDy : billDys) {
            DynamicObject attFileDy = billDy.getDynamicObject("attfile");
            if (!HRObjectUtils.isEmpty(attFileDy)) {
                set.add(attFileDy.getLong("id"));
            }
        }

        List<DynamicObject> attFileBoDyList = getCurrAttFileNotAuthByBoIds(set);
        Map<Long, Tuple<String, String>> discardMap = Maps.newHashMapWithExpectedSize(set.size());
        for (DynamicObject attFileDy : attFileBoDyList) {
            if (!HRStringUtils.equals("0",
                    attFileDy.getString("usablestatus"))) {
                Tuple<String, String> attFileNameNumber = BatchBillUnifyService.getInstance().getAttFileNameNumber(attFileDy);
                discardMap.put(attFileDy.getLong("id"), attFileNameNumber);
            }
        }
        return discardMap;
    }

    /**
     * 根据档案boId集合查当前档案
     *
     * @param boids
     * @return
     */
    private List<DynamicObject> getCurrAttFileNotAuthByBoIds(Set<Long> boids) {
        // Unchecked query for the current version of each business id, limited to id, number,
        // textname and usablestatus, which is all the discard checks above read.
        AttFileQueryParam attFileQueryParam = new AttFileQueryParam();
        attFileQueryParam.setProperties("id,number,textname,usablestatus");
        attFileQueryParam.setAuthCheck(Boolean.FALSE);
        attFileQueryParam.setBeCurrent(Boolean.TRUE);
        attFileQueryParam.setAttStatus(null);
        attFileQueryParam.setSetBoIds(boids);
        // 档案状态是暂存或者生效
        Set<String> usableStatus = Sets.newHashSetWithExpectedSize(2);
        usableStatus.add("0");
        usableStatus.add("-1");
        attFileQueryParam.setUsableStatus(usableStatus);
        return AttFileQueryServiceImpl.getInstance()
                .queryAttFiles(attFileQueryParam);
    }


    /**
     * 判断当前档案是否可用，并返回提示信息
     *
     * @param attFileDy
     * @return 为null时校验通过，否则返回校验异常提示
     */
    public String judgeAttFile(DynamicObject attFileDy, String billName) {
        // Returns null when the file passes. A missing file gives the empty-file message, and a
        // usable status other than "0" gives the not-effective message with the file number.
        if (attFileDy == null) {
            return BillUnifyKDStringHelper.emptyAttFile(billName);
        }
        if (!HRStringUtils.equals("0",
                attFileDy.getString("usablestatus"))) {
            return BillUnifyKDStringHelper.notEffAttFile(billName, attFileDy.getString("number"));
        }
        return null;
    }


    @SdkDeprecated
    public String getAuthAppIdForFormPlugin(IFormView formView) {
        // A null view returns an empty string, while the overload below returns "wtam" for a null
        // show parameter, so the two defaults differ.
        if (formView == null) {
            return "";
        }
        return getAuthAppIdForFormPlugin(formView.getFormShowParameter());
    }

    @SdkDeprecated
    public String getAuthAppIdForFormPlugin(FormShowParameter showParameter) {
        // Resolves the app id used for permission checks, writes it to the "checkRightAppId"
        // custom param and then lets resetAuthCheckInfo adjust the permission entity. For example,
        // with the switch on, app "wtss" and entity "wtom_overtimeapplybill", the result is
        // "wtam"; with the switch off, the same input gives "wtss".
        if (showParameter == null) {
            LOG.info("getAuthAppIdForFormPlugin showParameter is null");
            return "wtam";
        }
        // With the bill-type check switch off, any checkRightAppId set by the opener is
        // overwritten by the show parameter's own app id before being read.
        boolean checkBillBusTypeOnOp = getInstance().isCheckBillBusTypeOnOp();
        if (!checkBillBusTypeOnOp) {
            showParameter.setCustomParam("checkRightAppId", showParameter.getAppId());
        }
        // The value read here is either the opener's value or, with the switch off, the show
        // parameter's app id written just above.
        String checkRightAppId = (String) showParameter.getCustomParam("checkRightAppId");
        LOG.info("getAuthAppIdForFormPlugin checkRightAppId:{}", checkRightAppId);
        String entityId = "";
        // The bill entity comes from the bill form id for lists, or from the form config's entity
        // type for other forms; it stays empty when neither is available.
        if (showParameter instanceof ListShowParameter) {
            ListShowParameter listShowParameter = (ListShowParameter) showParameter;
            entityId = listShowParameter.getBillFormId();
        } else {
            if (showParameter.getFormConfig() != null) {
                entityId = showParameter.getFormConfig().getEntityTypeId();
            }
        }
        // Fallback order: the show parameter's app id, then "wtam" for other-person bill entities,
        // then "wtss" for everything else.
        if (HRStringUtils.isEmpty(checkRightAppId)) {
            checkRightAppId = showParameter.getAppId();
            LOG.info("getAuthAppIdForFormPlugin appId:{}", checkRightAppId);
            // Reached only when the show parameter has no app id at all, so the entity type alone
            // decides between "wtam" and "wtss".
            if (HRStringUtils.isEmpty(checkRightAppId) && OTHER_BILL_ENTITYID.contains(entityId)) {
                checkRightAppId = "wtam";
            } else if (HRStringUtils.isEmpty(checkRightAppId)) {
                checkRightAppId = "wtss";
            }
        }
        // 操作中校验单据业务类型时，他人单据改用映射后的应用校验权限
        if (checkBillBusTypeOnOp) {
            // Only an app listed as a key (wtss or hssc) combined with an other-person bill entity
            // is remapped; any other combination keeps the id resolved above.
            Set<String> appIds = OTHER_BILL_CHECKRIGHT_APPID.keySet();
            if (appIds.contains(checkRightAppId) && OTHER_BILL_ENTITYID.contains(entityId)) {
                checkRightAppId = OTHER_BILL_CHECKRIGHT_APPID.get(checkRightAppId);
            }
        }
        // Writing the result back lets later callers and resetAuthCheckInfo read the resolved id
        // from the show parameter.
        showParameter.setCustomParam("checkRightAppId", checkRightAppId);
        LOG.info("getAuthAppIdForFormPlugin final_checkRightAppId:{}", checkRightAppId);
        // Called last, because resetAuthCheckInfo may override checkRightAppId and the permission
        // entity for non-new bills.
        getInstance().resetAuthCheckInfo(showParameter);
        return checkRightAppId;
    }

    /**
     * Swaps wtss or hssc for the mapped app; any other id, including null, is returned unchanged.
     */
    public String getOtherBillCheckRightAppId(String appId) {
        Set<String> appIds = OTHER_BILL_CHECKRIGHT_APPID.keySet();
        if (appIds.contains(appId)) {
            appId = OTHER_BILL_CHECKRIGHT_APPID.get(appId);
        }
        return appId;
    }


    /**
     * 来源是否为流程
     *
     * @return
     */
    public boolean sourceWF(IFormView formView) {
        // A null view is treated as a workflow source; otherwise only the custom param "SOURCE"
        // equal to "WF" counts.
        if (formView == null) {
            return true;
        }
        Object source = formView.getFormShowParameter().getCustomParam("SOURCE");
        return "WF".equals(source);
    }

    /**
     * 获取plus申请类型
     *
     * @param billDy
     * @return
     */
    public BillApplyTypePlusEnum getBillApplyTypePlus(DynamicObject billDy) {
        // Passes 0 so the applicant is compared against the user's person from BillUnifyService
        // instead of an explicit person.
        return getBillApplyTypePlus(billDy, 0L);
    }

    /**
     * 获取plus申请类型
     *
     * @return
     */
    public BillApplyTypePlusEnum getBillApplyTypePlus(DynamicObject billDy, Long curAttPersonId) {
        // When "applytyperadio" is true, the applicant is compared first: a match gives
        // OTHER_FOR_ME, else the creator decides between ME_FOR_OTHER and OTHER_FOR_OTHER. When it
        // is false, the creator alone decides between ME_FOR_SELF and OTHER_FOR_HERSELF. For
        // example, with the flag true and applicant 501 equal to the current person 501, the
        // result is OTHER_FOR_ME even if the current user created the bill.
        boolean applyTypeRadio = billDy.getBoolean("applytyperadio");
        long creatorId = billDy.getLong("creator.id");
        boolean createByMe = creatorId == RequestContext.get().getCurrUserId();
        BillApplyTypePlusEnum applyTypeEnum = null;
        if (applyTypeRadio) {
            long applyPersonId = billDy.getLong("personid.id");
            long attPersonId = 0;
            // A null or zero person id means no explicit person was given, so the id from
            // BillUnifyService.getUserId is used; if that is also null, the id stays 0.
            if (curAttPersonId != null && curAttPersonId != 0) {
                attPersonId = curAttPersonId;
            } else {
                Long userId = BillUnifyService.getUserId();
                if (userId != null) {
                    attPersonId = userId;
                }
            }
            // The applicant is compared with a person id, while createByMe compares the creator
            // with the request's user id.
            if (applyPersonId == attPersonId) {
                applyTypeEnum = BillApplyTypePlusEnum.OTHER_FOR_ME;
            } else if (createByMe) {
                applyTypeEnum = BillApplyTypePlusEnum.ME_FOR_OTHER;
            } else {
                applyTypeEnum = BillApplyTypePlusEnum.OTHER_FOR_OTHER;
            }
        } else {
            // Without the other-person flag, the applicant is not consulted at all; only the
            // creator decides.
            if (createByMe) {
                applyTypeEnum = BillApplyTypePlusEnum.ME_FOR_SELF;
            } else {
                applyTypeEnum = BillApplyTypePlusEnum.OTHER_FOR_HERSELF;
            }
        }
        return applyTypeEnum;
    }


    /**
     * 校验档案权限，最新档案版本变更时更新模型并提示
     */
    public void showAttFileChangeInfoAndUpdate(IFormView formView, IDataModel dataModel,
                                               UnifyBillApplyAttr unifyBillApplyAttr) {
        // Both the view and the model are required. The model must already hold the file business
        // id ("attfile") and version ("attfilebasef7"), otherwise a KDBizException is thrown. The
        // method then compares the model's version with the latest permitted version.
        if (formView == null || dataModel == null) {
            LOG.warn("showAttFileChangeInfoAndUpdate formView 与 dataModel 不可为空，入参错误。");
            throw new KDBizException(
                    ResManager.loadKDString("入参错误，请按要求填写“formView”、“dataModel”。", "BillCommonService_2",
                            "wtc-wtbs-business", new Object[0]));
        }
        DynamicObject attFileBoDy = (DynamicObject) dataModel
                .getValue("attfile");
        Long attFileBoId = null;
        if (attFileBoDy != null) {
            attFileBoId = attFileBoDy.getLong("id");
        }
        DynamicObject attFileVersionDy = (DynamicObject) dataModel
                .getValue("attfilebasef7");
        Long attFileVersionId = null;
        if (attFileVersionDy != null) {
            attFileVersionId = attFileVersionDy.getLong("id");
        }

        // Either value missing stops processing with an exception instead of a notification.
        if (attFileBoId == null || attFileVersionId == null) {
            LOG.warn("showAttFileChangeInfoAndUpdate 模型的档案业务版本与数据版本不可为空。");
            throw new KDBizException(
                    ResManager.loadKDString("模型的档案业务版本与数据版本不可为空。", "BillCommonService_0", "wtc-wtbs-business",
                            new Object[0]));
        }
        // Uses the permission-checked lookup, so a null result means the current user cannot see
        // this file.
        DynamicObject attFileVersion = getAttFileBoTop1(attFileBoId, unifyBillApplyAttr);
        // Without permission only an error notification is shown and the model is left unchanged.
        if (attFileVersion == null) {
            String message = ResManager.loadKDString("无该档案的权限。", "BillCommonService_3",
                    "wtc-wtbs-business", new Object[0]);
            formView.showErrorNotification(message);
            return;
        }
        Long newAttfile = attFileVersion.getLong("id");
        // For example, a model version 100 and a latest version 120 cause 120 to be written into
        // "attfilebasef7" before the prompt appears.
        if (!newAttfile.equals(attFileVersionId)) {
            // 先执行赋值处理
            dataModel.setValue("attfilebasef7", newAttfile);
            String message = ResManager.loadKDString("最新档案版本已发生变更，请确认变更。",
                    "BillCommonService_1", "wtc-wtbs-business", new Object[0]);
            formView.showConfirm(message, MessageBoxOptions.OK);
        }
    }

    /**
     * 单据变更时，判断打开类型
     */
    public BillApplyTypeEnum billChangeOpenType(DynamicObject billDy) {
        // Passes a null view so the current person is resolved without view context.
        return billChangeOpenType(billDy, null);
    }

    /**
     * 单据变更时，判断打开类型
     */
    public BillApplyTypeEnum billChangeOpenType(DynamicObject billDy, IFormView view) {
        // Returns SELF only when the applicant's person id equals the current person id and the
        // apply type equals the SELF code; every other case is OTHER. Missing ids both become 0,
        // so a bill with no applicant opened without a current person can still count as SELF.
        Long currentPersonId = BillUnifyService.getUserId(view);
        long cPersonId = currentPersonId == null ? 0 : currentPersonId;
        String applytype = billDy.getString("applytyperadio");
        DynamicObject personDy = billDy.getDynamicObject("personid");
        long personId = personDy == null ? 0 : personDy.getLong("id");
        LOG.info("BillCommonService_billChangeOpenType applytype ={},personId = {},cPersonId = {}",
                applytype, personId, cPersonId);
        // 操作类型是自己，同时根据申请人查出来的人员是自己的数据才是自己
        if (personId == cPersonId && HRStringUtils
                .equals(applytype, BillApplyTypeEnum.SELF.getCode())) {
            LOG.info("BillCommonService_billChangeOpenType BillApplyTypeEnum.SELF");
            return BillApplyTypeEnum.SELF;
        } else {
            LOG.info("BillCommonService_billChangeOpenType BillApplyTypeEnum.OTHER");
            return BillApplyTypeEnum.OTHER;
        }
    }

    /**
     * 生成唯一pageId
     */
    public static String generatePageIdForListOp(IFormView currentView,
                                                 FormShowParameter showParameter) {
        // Existing bills get a repeatable id built from the parent page id, form id and primary
        // key, for example "p1_wtom_overtimeapplybill_42". New bills and non-bill forms get a
        // freshly generated long id on every call.
        String pageId;
        if (showParameter instanceof BillShowParameter) {
            Object pkValue = ((BillShowParameter) showParameter).getPkId();
            if (pkValue == null) {
                // 新增单据
                pageId = currentView.getPageId() + "_" + ID.genLongId();
            } else {
                if (pkValue instanceof String) {
                    // Slashes are removed from string keys, so a key "a/b" contributes "ab" to the
                    // page id.
                    pkValue = pkValue.toString().replace("/", "");
                }
                String billFormId = showParameter.getFormId();
                pageId = currentView.getPageId() + "_" + billFormId
                        + "_" + pkValue;
            }
        } else {
            pageId = currentView.getPageId() + "_" + ID.genLongId();
        }
        return pageId;
    }

    /**
     * 打开单据列表
     */
    public static ListShowParameter openBillList(OpenBillListParam param) {
        // A null param, or an expense-type bill, returns a bare ListShowParameter. Otherwise the
        // result is a list page that opens in a new main tab with filter scheme "0". The custom
        // params set here are read back when the list initialises its filters.
        if (param == null) {
            return new ListShowParameter();
        }
        BillTypeEnum billType = param.getBillType();
        // getByBillType must return an entity enum for the given type, since its list entity ids
        // are read right after.
        BillTypeEntityEnum billTypeEntity = BillTypeEntityEnum.getByBillType(billType);
        // 判断来源
        if (BillTypeEntityEnum.ER_BILL == billTypeEntity) {
            // 报销单直接返回空参数
            return new ListShowParameter();
        }
        BillApplyTypeEnum billApplyTypeEnum = param.getBillApplyTypeEnum();
        // 初始化为他人
        String billEntityNumber = billTypeEntity.getListEntityId();
        // 如果是自己 则为自己的列表
        if (BillApplyTypeEnum.SELF == billApplyTypeEnum) {
            // Self applications open the self list entity; every other apply type keeps the list
            // entity chosen above.
            billEntityNumber = billTypeEntity.getSelfListEntityId();
        }
        ListShowParameter showParameter = new ListShowParameter();
        showParameter.setBillFormId(billEntityNumber);
        showParameter.setFormId("bos_list");
        // 设置过滤条件
        QFilter cusFilter = param.getCusFilter();
        if (cusFilter != null) {
            showParameter.getListFilterParameter().getQFilters().add(cusFilter);
        }
        // 设置初始化要显示的档案boid
        showParameter.setCustomParam("attFileOpenBillListBoIdList", param.getAttFileBoIds());
        //是否限制单据状态
        showParameter.setCustomParam("OPEN_LIST_LIMITED_BILL_STATUS", param.isLimitedBillStatus());
        //初始化单据状态(可能为空，根据limitStatus判断是否要携带是状态)
        showParameter.setCustomParam("OPEN_LIST_INIT_BILL_STATUS", param.getInitBillStatus());
        //列表传参时间格式yyyy-MM-dd HH:mm:ss
        if (param.getStartDate() != null) {
            // The pattern must match the one used to parse INIT_START_TIME and INIT_END_TIME in
            // handleByStopAttFileList, or that parsing throws.
            showParameter.setCustomParam("INIT_START_TIME",
                    HRDateTimeUtils.format(param.getStartDate(), "yyyy-MM-dd HH:mm:ss"));
        }
        if (param.getEndDate() != null) {
            showParameter.setCustomParam("INIT_END_TIME",
                    HRDateTimeUtils.format(param.getEndDate(), "yyyy-MM-dd HH:mm:ss"));
        }
        if (WTCCollections.isNotEmpty(param.getInitBillNo())) {
            showParameter.setCustomParam("INIT_BILL_NO", param.getInitBillNo());
        }
        // An OPEN_SOURCE of "OPEN_SOURCE_STOP_ATTFILE" makes handleFilterContainerInit take the
        // stop-file path, which applies these dates and bill numbers.
        showParameter.setCustomParam("OPEN_SOURCE", param.getOpenSource());
        if (HRStringUtils.isNotEmpty(param.getCheckRightAppId())) {
            showParameter.setCustomParam("checkRightAppId", param.getCheckRightAppId());
        }
        // Opens the list as a new tab in the main page instead of a dialog.
        showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        // 使用全查
        showParameter.setFilterSchemeId("0");
        // The filter scheme id "0" is set, which the Javadoc-adjacent comment calls the full query
        // scheme.
        return showParameter;
    }

    /**
     * 获取排除考勤人离职档案的过滤条件，结果缓存在页面缓存中
     *
     * @param view    当前视图，可为空
     * @param userId  考勤人boid
     * @param propKey 过滤的档案字段
     * @return {@link QFilter}
     */
    public QFilter getExcludeAttFileLevelFilter(IFormView view, Long userId, String propKey) {
        // Builds a "not in" filter that excludes the person's files up to the latest leave file.
        // The result is cached as JSON in the page cache under one fixed key. Within one page, the
        // first cached filter is reused for later calls even if userId or propKey differ. A null
        // view disables caching.
        QFilter filter = null;
        String cacheKey = "excludeDepartFileFilterKey";
        IPageCache pageCache = null;
        String filterStr = null;
        if (view != null) {
            pageCache = view.getPageCache();
            filterStr = pageCache.get(cacheKey);
        }
        // A cached filter skips the userId check and the query entirely.
        if (HRStringUtils.isNotEmpty(filterStr)) {
            filter = SerializationUtils.fromJsonString(filterStr, QFilter.class);
        } else if (Objects.nonNull(userId) && !userId.equals(0L)) {
            Set<Long> attFileLevelBoIds = getAttFileLevelBoIds(userId);
            if (WTCCollections.isNotEmpty(attFileLevelBoIds)) {
                // 排除档案
                filter = new QFilter(propKey, "not in", attFileLevelBoIds);
                // Only a non-empty id set is cached; when nothing is excluded, null is returned
                // and the query runs again on the next call.
                if (pageCache != null) {
                    pageCache.put(cacheKey, SerializationUtils.toJsonString(filter));
                }
            }
        }
        return filter;
    }

    public QFilter getAttFileLevelFilter(String cp) {
        // Compares "atttag" with the leave tag using the caller's operator, for example "=" to
        // keep leave files or "!=" to drop them.
        return new QFilter("atttag", cp, PreDataAttend.PD_LEAVE);
    }

    /**
     * 获取开始日期不晚于最近一份离职档案开始日期的档案id
     *
     * @param attPersonId 考勤人boid
     * @return {@link Set<Long>}
     */
    public Set<Long> getAttFileLevelBoIds(Long attPersonId) {
        // Queries the person's current files with usable status "0" and no permission check. It
        // finds the latest start date among files tagged as leave, then returns the ids of all
        // files, of any tag, that start on or before that date. For example, files A (day 1,
        // normal), B (day 10, leave) and C (day 20, normal) give {A, B}.
        if (Objects.isNull(attPersonId) || attPersonId.equals(0L)) {
            return Collections.emptySet();
        }
        IAttFileQueryService queryService = AttFileQueryServiceImpl.getInstance();
        AttFileQueryParam queryParam = new AttFileQueryParam("id");
        queryParam.setAttPersonId(attPersonId);
        queryParam.setAuthCheck(Boolean.FALSE);
        queryParam.setBeCurrent(Boolean.TRUE);
        queryParam.setAttStatus(null);
        queryParam.setUsableStatus(Sets.newHashSet("0"));
        queryParam.setProperties("id,startdate,atttag");
        List<DynamicObject> attFiles = queryService.queryAttFiles(queryParam);
        if (WTCCollections.isNotEmpty(attFiles)) {
            // Dates are sorted ascending, so the last element is the latest leave start date.
            List<Date> leaveAttFileStartDates = attFiles.stream().filter(
                    item -> PreDataAttend.PD_LEAVE.equals(item.getLong("atttag")))
                    .map(item -> item.getDate("startdate")).sorted()
                    .collect(Collectors.toList());
            Set<Long> leaveIds = Sets.newHashSetWithExpectedSize(attFiles.size());
            if (WTCCollections.isNotEmpty(leaveAttFileStartDates)) {
                // With no leave-tagged file, the set stays empty and nothing is excluded.
                Date maxStartDate = leaveAttFileStartDates.get(leaveAttFileStartDates.size() - 1);
                for (DynamicObject attFile : attFiles) {
                    Date startDate = attFile.getDate("startdate");
                    // The comparison is inclusive, so the leave file itself and any file starting
                    // the same day are included.
                    if (startDate.compareTo(maxStartDate) <= 0) {
                        leaveIds.add(attFile.getLong("id"));
                    }
                }
            }
            return leaveIds;
        }
        return Collections.emptySet();
    }

    /**
     * 末级过滤，从指定单据开始，每个父单只保留第一张单据
     *
     * @param leafId       起始单据标识
     * @param allBills     全部的单据
     * @param billChangeEnum 单据变更统一字段枚举
     * @return 有效的单据集合
     */
    public List<DynamicObject> leafFilter(Long leafId, List<DynamicObject> allBills, WTCBillChangeEnum billChangeEnum) {

        // Order of allBills matters: bills before the one whose id equals leafId are ignored. From
        // that bill on, only the first bill seen for each parent id is kept. For example, [5(p1),
        // 7(p2), 8(p2), 9(p1), 10(p3)] with leafId 7 gives [7, 9, 10]. If leafId is never matched,
        // or is null, the result is empty.
        Set<Long> parentIdSet = new HashSet<>(allBills.size());
        List<DynamicObject> effectBills = new ArrayList<>(allBills.size());
        // Stays false until the starting bill is found, so earlier bills never register their
        // parent ids.
        boolean begin = false;
        for (DynamicObject dy : allBills) {
            long parentId = dy.getLong(billChangeEnum.getPARENT());
            // 从当前相等单据开始追加变更记录
            if (!begin && Objects.equals(leafId, dy.getLong("id"))) {
                // The starting bill is always kept and its parent is marked as used, so later
                // siblings under the same parent are dropped.
                begin = true;
                parentIdSet.add(parentId);
                effectBills.add(dy);
                continue;
            }
            // A parent already seen means a later bill under the same parent, which is skipped.
            if (begin) {
                boolean usedParent = parentIdSet.contains(parentId);
                if (usedParent) {
                    continue;
                }
                parentIdSet.add(parentId);
                effectBills.add(dy);
            }
        }
        return effectBills;
    }

    /**
     * 获取我的时间或团队时间，入口应用标识
     *
     * @param operation 操作
     * @return java.lang.String
     */
    public String getAppIdFromOp(OperateOption operation) {
        // Resolves the entry app id in priority order: checkRightAppId, then currbizappid, then
        // appnumber, then the configured "kd.wtc.wtbs.bill.default.appId", defaulting to "wtss". A
        // null option goes straight to "wtss".
        if (operation == null) {
            return "wtss";
        }
        String appId = "";
        //优先获取checkRightAppId再获取currbizappid
        if (operation.containsVariable("checkRightAppId")) {
            // A variable present but empty falls through to the next source rather than being
            // returned.
            appId = operation.getVariableValue("checkRightAppId");
        }
        if (WTCStringUtils.isNotEmpty(appId)) {
            LOG.info("BillCommonService.getAppIdFromOp,checkRightAppId:{}", appId);
            return appId;
        }
        // Checked only when checkRightAppId was absent or empty.
        if (operation.containsVariable("currbizappid")) {
            appId = operation.getVariableValue("currbizappid");
        }
        if (WTCStringUtils.isNotEmpty(appId)) {
            LOG.info("BillCommonService.getAppIdFromOp,currbizappid:{}", appId);
            return appId;
        }
        // Third source, used when neither of the first two variables held a value.
        if (operation.containsVariable("appnumber")) {
            appId = operation.getVariableValue("appnumber");
        }
        if (WTCStringUtils.isNotEmpty(appId)) {
            LOG.info("BillCommonService.getAppIdFromOp,appnumber:{}", appId);
            return appId;
        }
        if (WTCStringUtils.isEmpty(appId)) {
            // The configured default replaces an empty app id; if the parameter itself is unset,
            // "wtss" is used.
            appId = WTCAppContextHelper.getWTCParamWithProjectCompat()
                    .getString("kd.wtc.wtbs.bill.default.appId", "wtss");
        }
        LOG.info("BillCommonService.getAppIdFromOp,custom or default AppId:{}", appId);
        return appId;
    }

    /**
     * 单据校验是否是严格模式，未配置时默认严格
     */
    public static boolean billCheckIsStrict() {
        // An unset parameter counts as strict; only an explicit false turns the strict mode off.
        Boolean aBoolean = WTCAppContextHelper.getWTCParamWithSystemCompat()
                .getBoolean("wtc.bill.checkmodel.strict");
        return aBoolean == null || aBoolean;
    }

    /**
     * 单据权限校验是否是严格模式，未配置时默认严格
     */
    public static boolean billAuthCheckIsStrict() {
        // Same default rule as billCheckIsStrict, applied to the permission-check switch.
        Boolean aBoolean = WTCAppContextHelper.getWTCParamWithSystemCompat()
                .getBoolean("wtc.bill.checkmodel.auth.strict");
        return aBoolean == null || aBoolean;
    }

    /**
     * 档案必录校验是否是严格模式，未配置时默认严格
     */
    public static boolean billAttFileCheckStrict() {
        // Same default rule, applied to the mandatory-file check switch.
        Boolean aBoolean = WTCAppContextHelper.getWTCParamWithSystemCompat()
                .getBoolean("wtc.bill.checkmodel.attfilemustinput.strict");
        return aBoolean == null || aBoolean;
    }

    /**
     * 是否在操作中进行单据校验，未配置时默认否
     */
    public static boolean billCheckForOp() {
        // Opposite default to the strict switches: an unset parameter means no check during the
        // operation.
        Boolean aBoolean = WTCAppContextHelper.getWTCParamWithSystemCompat()
                .getBoolean("wtc.bill.checkmodel.forop");
        return aBoolean != null && aBoolean;
    }

    /**
     * 写入扩展字段相同部分到目标实体
     */
    public static void writeInfo2Model(DynamicObject source, DynamicObject target) {
        // Copies extension fields from source straight into target using pairs from
        // matchAllowExtBillEntryFields. A pair is copied only when both properties exist, their
        // Java property types are identical, and either both are base-data fields on the same base
        // entity or neither is base data. For example, a base-data field and a plain field with
        // the same name are skipped.
        List<Tuple<String, String>> fieldsTuple = matchAllowExtBillEntryFields(source, target);
        if (source == null || target == null || WTCCollections.isEmpty(fieldsTuple)) {
            return;
        }
        LOG.info(
                "BillCommonService.writeInfo2Model:source:{},target:{},fieldsTuple:{}", source
                        .getDynamicObjectType(), target.getDynamicObjectType(), fieldsTuple);
        if (source.getDynamicObjectType() == null || target
                .getDynamicObjectType() == null) {
            return;
        }
        DataEntityPropertyCollection sourceProperties = source
                .getDynamicObjectType().getProperties();
        DataEntityPropertyCollection targetProperties = target
                .getDynamicObjectType().getProperties();
        if (WTCCollections.isEmpty(sourceProperties) || WTCCollections
                .isEmpty(targetProperties)) {
            return;
        }
        // Name-to-property maps keep the first property when a name repeats, so duplicate names
        // cannot break toMap.
        Map<String, IDataEntityProperty> sourcePropertyNameMap = sourceProperties.stream()
                .collect(Collectors.toMap(IMetadata::getName, property -> property
                        , (v1, v2) -> v1));
        Map<String, IDataEntityProperty> targetPropertyNameMap = targetProperties.stream()
                .collect(Collectors.toMap(IMetadata::getName, property -> property
                        , (v1, v2) -> v1));
        try {
            for (Tuple<String, String> extFieldTuple : fieldsTuple) {
                String sourceField = extFieldTuple.getKey();
                String targetField = extFieldTuple.getValue();
                IDataEntityProperty sourceProperty = sourcePropertyNameMap.get(sourceField);
                IDataEntityProperty targetProperty = targetPropertyNameMap.get(targetField);
                // 属性名以及基础资料验证
                if (sourceProperty == null || targetProperty == null) {
                    continue;
                }
                Class<?> writePropertyType = targetProperty.getPropertyType();
                Class<?> sourcePropertyType = sourceProperty.getPropertyType();
                // Types must be the identical Class object; a subtype or a boxed/unboxed pair is
                // skipped.
                if (sourcePropertyType != writePropertyType) {
                    continue;
                }
                // True for two base-data fields pointing at the same base entity, or for two
                // non-base-data fields; one of each, or two base entities that differ, gives
                // false.
                boolean allSame =
                        (targetProperty instanceof IBasedataField && sourceProperty instanceof IBasedataField
                                && Objects.equals(((IBasedataField) targetProperty)
                                .getBaseEntityId(), ((IBasedataField) sourceProperty)
                                .getBaseEntityId()))
                                || !(targetProperty instanceof IBasedataField
                                || sourceProperty instanceof IBasedataField);
                if (!allSame) {
                    continue;
                }
                // Writes into the target object directly through set, not through an IDataModel.
                target.set(targetField, source.get(sourceField));
            }
        } catch (KDBizException e) {
            // Business exceptions are rethrown unchanged so their message reaches the user.
            LOG.warn("BillCommonService.writeInfo2Model.error:{}", e.getMessage());
            throw e;
        } catch (Exception e) {
            // Any other failure is logged with its stack and replaced by a generic localised
            // KDBizException.
            LOG.warn("BillCommonService.writeInfo2Model.error:", e);
            throw new KDBizException(
                    ResManager.loadKDString("扩展字段赋值失败，请联系管理员处理。", "BillCommonService_4", "wtc-wtbs-business",
                            new Object[0]));
        }
    }

    /**
     * Same matching and checks as the two-argument version, but target only supplies metadata and
     * field names. Each value is written through targetModel.setValue at the given row index, so
     * target and the model row must describe the same entity.
     */
    public static void writeInfo2Model(DynamicObject source, DynamicObject target,
                                       IDataModel targetModel, Integer index) {
        List<Tuple<String, String>> fieldsTuple = matchAllowExtBillEntryFields(source, target);
        if (source == null || target == null || WTCCollections.isEmpty(fieldsTuple)) {
            return;
        }
        LOG.info(
                "BillCommonService.writeInfo2Model:source:{},target:{},fieldsTuple:{}", source
                        .getDynamicObjectType(), target.getDynamicObjectType(), fieldsTuple);
        if (source.getDynamicObjectType() == null || target
                .getDynamicObjectType() == null) {
            return;
        }
        DataEntityPropertyCollection sourceProperties = source
                .getDynamicObjectType().getProperties();
        DataEntityPropertyCollection targetProperties = target
                .getDynamicObjectType().getProperties();
        if (WTCCollections.isEmpty(sourceProperties) || WTCCollections
                .isEmpty(targetProperties)) {
            return;
        }
        Map<String, IDataEntityProperty> sourcePropertyNameMap = sourceProperties.stream()
                .collect(Collectors.toMap(IMetadata::getName, property -> property
                        , (v1, v2) -> v1));
        Map<String, IDataEntityProperty> targetPropertyNameMap = targetProperties.stream()
                .collect(Collectors.toMap(IMetadata::getName, property -> property
                        , (v1, v2) -> v1));
        try {
            for (Tuple<String, String> extFieldTuple : fieldsTuple) {
                String sourceField = extFieldTuple.getKey();
                String targetField = extFieldTuple.getValue();
                IDataEntityProperty sourceProperty = sourcePropertyNameMap.get(sourceField);
                IDataEntityProperty targetProperty = targetPropertyNameMap.get(targetField);
                // 属性名以及基础资料验证
                if (sourceProperty == null || targetProperty == null) {
                    continue;
                }
                Class<?> writePropertyType = targetProperty.getPropertyType();
                Class<?> sourcePropertyType = sourceProperty.getPropertyType();
                if (sourcePropertyType != writePropertyType) {
                    continue;
                }
                boolean allSame =
                        (targetProperty instanceof IBasedataField && sourceProperty instanceof IBasedataField
                                && Objects.equals(((IBasedataField) targetProperty)
                                .getBaseEntityId(), ((IBasedataField) sourceProperty)
                                .getBaseEntityId()))
                                || !(targetProperty instanceof IBasedataField
                                || sourceProperty instanceof IBasedataField);
                if (!allSame) {
                    continue;
                }
                // The value still comes from source, while index picks the row in the model being
                // written.
                targetModel.setValue(targetField, source.get(sourceField), index);
            }
        } catch (KDBizException e) {
            LOG.warn("BillCommonService.writeInfo2Model.error:{}", e.getMessage());
            throw e;
        } catch (Exception e) {
            LOG.warn("BillCommonService.writeInfo2Model.error:", e);
            throw new KDBizException(
                    ResManager.loadKDString("扩展字段赋值失败，请联系管理员处理。", "BillCommonService_4", "wtc-wtbs-business",
                            new Object[0]));
        }
    }

    /**
     * 对于单据分录来说，源实体与目标实体的同规则扩展字段键值匹配
     */
    private static List<Tuple<String, String>> matchAllowExtBillEntryFields(DynamicObject source,
                                                                            DynamicObject target) {
        // Builds source-to-target field pairs among property names containing "_kxt". A source
        // name ending in "_kxt" that also exists on target is a convention key and is paired with
        // itself. A target name that starts with a convention key and ends in an integer after its
        // last "_" is filled from that convention key. Any other such suffix pairs the target name
        // with itself. For example, source {rate_kxt} and target {rate_kxt, rate_kxt_2,
        // rate_kxt_memo} give (rate_kxt, rate_kxt_2), (rate_kxt_memo, rate_kxt_memo) and
        // (rate_kxt, rate_kxt).
        boolean sourceIsEmpty =
                source == null || source.getDynamicObjectType() == null || WTCCollections
                        .isEmpty(source.getDynamicObjectType().getProperties());
        boolean targetIsEmpty =
                target == null || target.getDynamicObjectType() == null || WTCCollections
                        .isEmpty(target.getDynamicObjectType().getProperties());
        if (sourceIsEmpty || targetIsEmpty) {
            return Collections.emptyList();
        }
        // Both sides consider only names containing the marker anywhere, not just at the end, so
        // numbered copies such as "rate_kxt_2" are included.
        Set<String> sourceKeySet = source.getDynamicObjectType().getProperties().stream()
                .filter(property -> WTCStringUtils.isNotEmpty(property.getName())
                        && property.getName().contains(ALLOW_EXT_FIELDS_FUX))
                .map(IMetadata::getName).collect(Collectors.toSet());
        Set<String> targetKeySet = target.getDynamicObjectType().getProperties().stream()
                .filter(property -> WTCStringUtils.isNotEmpty(property.getName())
                        && property.getName().contains(ALLOW_EXT_FIELDS_FUX))
                .map(IMetadata::getName).collect(Collectors.toSet());
        if (WTCCollections.isEmpty(sourceKeySet) || WTCCollections.isEmpty(targetKeySet)) {
            return Collections.emptyList();
        }
        List<Tuple<String, String>> keyTupleList = new ArrayList<>(10);
        // Convention keys need the exact same name on both sides; a source-only field yields no
        // pair.
        Set<String> conventionKeys = sourceKeySet.stream().filter(
                sourceKey -> sourceKey.endsWith(ALLOW_EXT_FIELDS_FUX) && targetKeySet
                        .contains(sourceKey)).collect(Collectors.toSet());

        // Only target names that carry a suffix after the marker are examined here; exact
        // convention names are added at the end.
        targetKeySet.stream().filter(targetKey -> !(targetKey.endsWith(ALLOW_EXT_FIELDS_FUX)))
                .forEach(targetKey -> {
                    for (String conventionKey : conventionKeys) {
                        if (targetKey.startsWith(conventionKey)) {
                            // The suffix is the text after the last underscore; a name ending in
                            // "_" gives an empty suffix and adds no pair.
                            int lastIndex = targetKey.lastIndexOf("_");
                            String lastStr = targetKey.substring(lastIndex + 1);
                            if (WTCStringUtils.isNotEmpty(lastStr)) {
                                try {
                                    // A suffix that does not parse as an int, including one too
                                    // large for int, goes to the catch branch instead.
                                    Integer.valueOf(lastStr);
                                    keyTupleList.add(new Tuple<>(conventionKey, targetKey));
                                } catch (NumberFormatException e) {
                                    // Pairs the target name with itself, so writeInfo2Model copies
                                    // only if source has a field of exactly that name.
                                    keyTupleList.add(new Tuple<>(targetKey, targetKey));
                                }
                            }
                        }
                    }
                });

        // Added after the numbered copies, so every convention key is copied onto its same-named
        // target field too.
        conventionKeys.forEach(key -> keyTupleList.add(new Tuple<>(key, key)));
        return keyTupleList;
    }


    /**
     * 获取有效时间
     *
     * @param timeInfo timeInfo
     * @return java.lang.String
     */
    public String handleTimePariInfo(List<Tuples.Tuple2<LocalDate, LocalDate>> timeInfo) {
        // Formats each date pair as one date when start equals end, or as the localised "{0}至{1}"
        // range otherwise. It joins the parts with the locale's caesura symbol and returns an
        // empty string for an empty list or when every pair is incomplete.
        String result = "";
        if (WTCCollections.isEmpty(timeInfo)) {
            return result;
        }
        List<String> eachPair = new ArrayList<>(10);
        // 根据开始日期与结束日期是否相同进行处理
        for (Tuples.Tuple2<LocalDate, LocalDate> timePair : timeInfo) {
            // Pairs with a missing start or end are skipped silently instead of failing the whole
            // text.
            if (timePair == null || timePair.item1 == null || timePair.item2 == null) {
                continue;
            }
            // Single dates go through WTCDateUtils.format, while ranges use the system time zone
            // and the user's date format, so the two shapes may format differently.
            if (timePair.item1.isEqual(timePair.item2)) {
                eachPair.add(WTCDateUtils.format(timePair.item1));
            } else {
                // Loaded with no arguments so the {0} and {1} placeholders survive for
                // MessageFormat below.
                String format = ResManager.loadKDString("{0}至{1}", "BillCommonService_5",
                        "wtc-wtbs-business", new Object[0]);
                eachPair.add(MessageFormat.format(format,
                        WTCInteDateUtil.formatDateBySysTzAndUserFmt(
                                WTCDateUtils.toDate(timePair.item1)),
                        WTCInteDateUtil.formatDateBySysTzAndUserFmt(
                                WTCDateUtils.toDate(timePair.item2))));
            }
        }
        if (WTCCollections.isNotEmpty(eachPair)) {
            // Each formatted pair becomes one item of the joined list.
            result = String.join(WTCSymbolMultiLanguageUtil.getCaesuraSymbol(), eachPair);
        }
        return result;
    }

    /**
     * 单据列表查询当前单据需要的字段
     *
     * @param mainEntityType billEntityType
     * @return 当前单据实体的字段
     */
    public static List<String> collectEntityAllProp(MainEntityType mainEntityType) {
        // Collects property names to query for a bill list. Non-entry properties are kept only
        // when they have a non-empty alias, and entry properties are walked recursively. Entry
        // properties themselves are never added, and names from nested entries are added without
        // an entry prefix, so the same name can appear more than once.
        List<String> props = new ArrayList<>(16);
        DataEntityPropertyCollection properties = mainEntityType.getProperties();
        for (IDataEntityProperty property : properties) {
            // Entries are expanded into their own fields instead of being listed by name.
            if (property instanceof EntryProp) {
                getEntryEntityProp((EntryProp) property, props);
            } else {
                // 没有别名的字段跳过
                if (HRStringUtils.isEmpty( property.getAlias() )) {
                    continue;
                }
                // The name, not the alias, is added, even though the alias decides inclusion.
                props.add(property.getName());
            }
        }
        return props;
    }

    /**
     * Recursive walk over an entry's item type, using the same alias rule; a null entry adds
     * nothing.
     */
    private static void getEntryEntityProp(EntryProp property, List<String> props) {
        if (property == null) {
            return;
        }
        // Nested entries recurse again, so any depth of sub-entries is flattened into props.
        IDataEntityType itemType = property.getItemType();
        DataEntityPropertyCollection properties = itemType.getProperties();
        for (IDataEntityProperty entryProp : properties) {
            if (entryProp instanceof EntryProp) {
                getEntryEntityProp((EntryProp) entryProp, props);
            } else {
                if ( HRStringUtils.isEmpty( entryProp.getAlias() )) {
                    continue;
                }
                props.add(entryProp.getName());
            }
        }
    }

    /**
     * 得到单据的数据规则
     *
     * @param userId userId
     * @param appNumber appNumber
     * @param entityNum entityNum
     *
     * @param orgKey orgKey
     * @param funcPerm funcPerm
     * @return {@link QFilter}
     */
    public QFilter getBillPermQFilter(long userId, String appNumber, String entityNum,
                                      String orgKey, String funcPerm, Map<String, Object> customParam) {
        // Returns one of three filters. With all-org permission it returns "id != 0", which
        // matches every saved row. Without the function permission it returns "id = 0", which
        // matches nothing. Otherwise it returns the data rule for the user, app, entity, org field
        // and permission.
        LOG.info(
                "BillCommonService_getBillPermQFilter userId={},appNumber={},entityNum={},orgKey ={},"
                        + "funcPerm ={}", userId, appNumber, entityNum, orgKey, funcPerm);
        // 查询角色是否具有全组织权限
        IWTCBizDataPermissionService servicePerm = new WTCBizDataPermissionServiceImpl();
        // The all-org check is given only the app and entity, not userId, unlike the checks that
        // follow.
        HasPermOrgResult allPermOrgs = servicePerm.getAllPermOrgs(appNumber, entityNum);
        // 存在全组织权限
        if (allPermOrgs != null && allPermOrgs.hasAllOrgPerm()) {
            LOG.info("BillUnifyQueryService_assembleQFilterOfPerm hasAllOrgPerm");
            // Short-circuits before the function-permission and data-rule calls.
            return new QFilter("id", "!=", 0L);
        }

        PermissionService permissionService = ServiceFactory
                .getService(PermissionService.class);
        // Checks the function permission for the given user before any data rule is applied.
        boolean havePerm = permissionService
                .checkPermission(userId, appNumber, entityNum, funcPerm);
        if (!havePerm) {
            LOG.info("BillUnifyQueryService_assembleQFilterOfPerm no view perm");
            // A filter on id 0 keeps the list query valid while returning no rows.
            return new QFilter("id", "=", 0L);
        }
        // The data rule is returned as the service gives it, including any null, so callers should
        // allow for that.
        IWTCDataPermissionService service = new WTCDataPermissionServiceImpl();
        // 得到当前单据的视图的权限过滤数据
        QFilter dataRule = service.getDataRule(userId, appNumber, entityNum, orgKey, funcPerm,
                customParam);
        LOG.info("BillUnifyQueryService_assembleQFilterOfPerm dataRule={}", dataRule);
        return dataRule;
    }

    /**
     * 处理过滤器初始化事件
     *
     * @param args    args
     * @param listView listView
     */
    public void handleFilterContainerInit(FilterContainerInitArgs args, IFormView listView) {
        // Sets up list filters in one of two ways. A stop-file opening is handled entirely by
        // handleByStopAttFileList. Otherwise, if files were passed in, a name filter listing those
        // files and preselecting all of them is added, and the org and date filters are removed.
        // With no files passed, the filters are left as they are.
        if (args == null || listView == null) {
            return;
        }
        // Runs first because the stop-file source uses its own date and bill-number defaults
        // instead of the file name filter.
        boolean handleFromStopAttFile = handleByStopAttFileList(args, listView);
        if (handleFromStopAttFile) {
            handleBillStatus(args, listView);
            // 档案停用来源已处理完成，直接返回
            return;
        }
        // Reads the file ids that openBillList stored under "attFileOpenBillListBoIdList".
        List<Object> attFileBoIds = getAttFileOpenBillListBoIdList(listView);
        if (WTCCollections.isEmpty(attFileBoIds)) {
            return;
        }
        handleBillStatus(args, listView);
        // The list view must be opened with a ListShowParameter, since the bill form id is read
        // from it.
        ListShowParameter formShowParameter = (ListShowParameter) listView.getFormShowParameter();
        String billFormId = formShowParameter.getBillFormId();
        IAttFileQueryService queryService = AttFileQueryServiceImpl.getInstance();
        // 获取档案名称
        List<DynamicObject> attFiles = queryService
                .queryAttFileByIds("id,name", attFileBoIds);
        // 名字过滤处理
        List<ComboItem> comboItemList = new ArrayList<>(attFiles.size());
        for (DynamicObject attFile : attFiles) {
            comboItemList.add(new ComboItem(new LocaleString(
                    attFile.getString("name")),
                    attFile.getString("id")));
        }
        String attFileFilterProp = "attfile.id";
        // Batch leave bills keep the file on the entry, so the filter field gets the entry prefix.
        if ("wtabm_batchvaapply".equals(billFormId)) {
            // 批量单据的档案字段在分录上
            attFileFilterProp = "entryentity.attfile.id";
        }
        CommonFilterColumn attFileFilter = new CommonFilterColumn(attFileFilterProp);
        // Combo values are file ids as strings and captions are file names, so only the passed
        // files can be chosen.
        attFileFilter.setComboItems(comboItemList);
        LocaleString caption = ResManager
                .getLocaleString("姓名", "WTCApplyTypeOtherList_0", "wtc-wtbs-formplugin");
        attFileFilter.setCaption(caption);
        // Defaults are the same ids converted to strings so they match the combo values exactly.
        List<String> defaultValues = attFileBoIds.stream().map(String::valueOf)
                .collect(Collectors.toList());
        attFileFilter.setDefaultValues(defaultValues.toArray());
        args.addFilterColumn(attFileFilter);

        // 去除一部分属性
        List<String> orgFieldNames = Lists
                .newArrayList("org.id", "org.name", "org.number");
        List<String> dateFieldNames = Lists
                .newArrayList(
                        "btdate",
                        "vadate",
                        "wtpm_supsigninfo.signdate",
                        "entryotdate",
                        "swshiftquerydate",
                        "createtime");
        // Removes org and date common filters by field name, so only the file filter and the
        // remaining filters narrow the list.
        args.getCommonFilterColumns().removeIf(
                item -> orgFieldNames.contains(item.getFieldName()) ||
                        dateFieldNames.contains(item.getFieldName())
        );
    }

    /**
     * 处理单据状态字段默认查询条件
     *
     * @param args     args
     * @param listView listView
     */
    private void handleBillStatus(FilterContainerInitArgs args, IFormView listView) {
        // Applies the status params written by openBillList. Without a limit, the default on
        // "billstatus" is cleared. With a limit and a list of statuses, that list becomes the
        // default. With a limit but no statuses, the existing default is left alone.
        Map<String, Object> customParams = listView.getFormShowParameter().getCustomParams();
        if (customParams == null) {
            return;
        }
        Object limit = customParams.get("OPEN_LIST_LIMITED_BILL_STATUS");
        List<String> billStatus = (List<String>) customParams.get("OPEN_LIST_INIT_BILL_STATUS");
        // Only a real Boolean true counts as a limit; a missing value or a value of another type
        // means no limit.
        boolean limitStatus = (limit instanceof Boolean) && (boolean) limit;
        // A limited list with no statuses keeps whatever default the list already has.
        if (limitStatus && WTCCollections.isEmpty(billStatus)) {
            return;
        }
        List<FilterColumn> columnList = args.getCommonFilterColumns();
        // Clearing the default lets the list show bills in every status.
        if (!limitStatus) {
            // 全查
            for (FilterColumn filterColumn : columnList) {
                String fieldName = filterColumn.getFieldName();
                if (HRStringUtils.equals(fieldName, "billstatus")) {
                    filterColumn.setDefaultValue(null);
                }
            }
        } else {
            // For example, statuses ["A", "B"] become the default values of the "billstatus"
            // filter.
            for (FilterColumn filterColumn : columnList) {
                String fieldName = filterColumn.getFieldName();
                if (HRStringUtils.equals(fieldName, "billstatus")) {
                    filterColumn.setDefaultValues(billStatus.toArray(new Object[0]));
                }
            }
        }
    }

    /**
     * 从停用员工档案处理列表过滤器初始化
     *
     * @param args     args
     * @param listView listView
     */
    private boolean handleByStopAttFileList(FilterContainerInitArgs args, IFormView listView) {
        // Handles lists opened with OPEN_SOURCE "OPEN_SOURCE_STOP_ATTFILE" and returns true for
        // them even when no dates or bill numbers are given. Any other source returns false and
        // changes nothing.
        Set<String> queryDateInList = Sets.newHashSet("entryotdate",
                "btdate",
                "vadate",
                "wtpm_supsigninfo.signdate",
                "swshiftquerydate");
        Map<String, Object> customParams = listView.getFormShowParameter().getCustomParams();
        if (WTCCollections.isEmpty(customParams)) {
            return false;
        }
        // Only a String source value is compared; any other type means this path does not apply.
        Object openSourceObj = customParams.get("OPEN_SOURCE");
        if (!(openSourceObj instanceof String)) {
            return false;
        }
        if (!HRStringUtils.equals("OPEN_SOURCE_STOP_ATTFILE", (String) openSourceObj)) {
            return false;
        }
        // 开始处理对应的时间
        Object startTimeObj = customParams.get("INIT_START_TIME");
        Object endTimeObj = customParams.get("INIT_END_TIME");
        // True when either time is present but not a String, which is treated as invalid input and
        // throws.
        boolean timeInvalid = (startTimeObj != null && !(startTimeObj instanceof String)) || (
                endTimeObj != null && !(endTimeObj instanceof String));
        if (timeInvalid) {
            throw new KDBizException(
                    ResManager.loadKDString("列表入参开始与结束时间不正确。", "WTCApplyTypeOtherList_2",
                            "wtc-wtbs-formplugin", new Object[0]));
        }
        String startTimeStr = (String) startTimeObj;
        String endTimeStr = (String) endTimeObj;
        // Dates are applied only when both are non-empty; with just one present, the date filters
        // are left untouched.
        if (HRStringUtils.isNotEmpty(startTimeStr) && HRStringUtils.isNotEmpty(endTimeStr)) {
            Date startTime = null;
            Date endTime = null;
            try {
                startTime = HRDateTimeUtils.parseDate(startTimeStr,
                        "yyyy-MM-dd HH:mm:ss");
                endTime = HRDateTimeUtils.parseDate(endTimeStr,
                        "yyyy-MM-dd HH:mm:ss");
            } catch (ParseException exception) {
                throw new KDBizException(
                        ResManager.loadKDString("列表入参开始与结束时间不正确。", "WTCApplyTypeOtherList_2",
                                "wtc-wtbs-formplugin", new Object[0]));
            }
            // Clears org and create-time defaults so they do not narrow the list beyond the passed
            // date range.
            List<FilterColumn> columnList = args.getCommonFilterColumns();
            for (FilterColumn filterColumn : columnList) {
                String fieldName = filterColumn.getFieldName();
                if (HRStringUtils.equals(fieldName, "org") ||
                        HRStringUtils.equals(fieldName, "org.id") ||
                        HRStringUtils.equals(fieldName, "org.name") ||
                        HRStringUtils.equals(fieldName, "org.number")) {
                    // 清空业务单元
                    filterColumn.setDefaultValue(null);
                }
                // The create-time filter is cleared even though it is not one of the bill date
                // fields set below.
                if ("createtime".equals(fieldName)) {
                    filterColumn.setDefaultValue(null);
                }
                // Only the bill-specific date fields listed in queryDateInList receive the range.
                if (!queryDateInList.contains(fieldName)) {
                    continue;
                }
                // Drops the time part, so a start at 08:30 on a given day becomes that whole day
                // in the filter.
                String format = "yyyy-MM-dd";
                filterColumn.setDefaultValues(
                        new Object[]{HRDateTimeUtils.format(startTime, format),
                                HRDateTimeUtils.format(endTime, format)});
            }
        }
        // Bill numbers are applied whether or not dates were given, as defaults on the "billno"
        // fast filter.
        List billNos = (List) customParams.get("INIT_BILL_NO");
        if (WTCCollections.isNotEmpty(billNos)) {
            List<FilterColumn> fastFilterColumns = args.getFastFilterColumns();
            for (FilterColumn filterColumn : fastFilterColumns) {
                String fieldName = filterColumn.getFieldName();
                if (StringUtils.equals(fieldName, "billno")) {
                    // 设置默认单据编号
                    filterColumn.setDefaultValues(billNos.toArray(new Object[0]));
                }
            }
        }
        // Signals handleFilterContainerInit that this source is fully handled.
        return true;
    }

    /**
     * 获取initBoList
     *
     * @return List attFileBoIds
     */
    public List<Object> getAttFileOpenBillListBoIdList(IFormView listView) {
        // Returns the file ids passed to the list. A null view gives an immutable empty list;
        // otherwise the result is a new mutable list, empty when the param is absent or empty.
        if (listView == null) {
            return Collections.emptyList();
        }
        // The stored param must be a JSONArray or null for this cast to succeed.
        JSONArray attFileArray = (JSONArray) listView.getFormShowParameter()
                .getCustomParam("attFileOpenBillListBoIdList");
        // Copies the array into a new list, so callers can change the result without touching the
        // show parameter.
        if (attFileArray != null && attFileArray.size() > 0) {
            return Lists.newArrayList(attFileArray);
        }
        return new ArrayList<>(0);
    }

    /**
     * 非流程来源时显示流程记录
     *
     * @param view        view
     * @param wfRecordKey wfRecordKey
     */
    public void setMobWfsVisible(IFormView view, String wfRecordKey) {
        // Shows the record control only when the view is not a workflow source; an empty key
        // leaves visibility unchanged.
        if (HRStringUtils.isNotEmpty(wfRecordKey)) {
            boolean sourceWF = getInstance().sourceWF(view);
            view.setVisible(!sourceWF, wfRecordKey);
        }
    }

    /**
     * 获取是否需要在操作中校验单据业务类型，未配置时默认需要
     *
     * @return
     */
    public boolean isCheckBillBusTypeOnOp() {
        // Reads the "wtc.bill.onop.checkbillbustype" switch on every call, treating both an unset
        // and a null value as true. getAuthAppIdForFormPlugin and resetAuthCheckInfo each re-read
        // it.
        WTCParam wtcParamWithProjectCompat = WTCAppContextHelper.getWTCParamWithProjectCompat();
        Boolean checkBillBusTypeOnOp = wtcParamWithProjectCompat.getBoolean("wtc.bill.onop.checkbillbustype", Boolean.TRUE);
        if (checkBillBusTypeOnOp == null) {
            checkBillBusTypeOnOp = Boolean.TRUE;
        }
        LOG.info("BillCommonService.isCheckBillBusTypeOnOp checkBillBusTypeOnOp:{}", checkBillBusTypeOnOp);
        return checkBillBusTypeOnOp;
    }

    /**
     * 他人单据是否可以为自己申请
     *
     * @return
     */
    public boolean otherBillCanApplyForMyself() {
        // Always false while the bill-type check switch is on; otherwise it follows its own
        // parameter, defaulting to true.
        if (isCheckBillBusTypeOnOp()) {
            return false;
        }
        WTCParam wtcParamWithProjectCompat = WTCAppContextHelper.getWTCParamWithProjectCompat();
        Boolean otherBillCanApplyForMyself = wtcParamWithProjectCompat.getBoolean("wtc.wtbs.otherbill.applyformyself", Boolean.TRUE);
        if (otherBillCanApplyForMyself == null) {
            otherBillCanApplyForMyself = Boolean.TRUE;
        }
        LOG.info("BillCommonService.otherBillCanApplyForMyself otherBillCanApplyForMyself:{}", otherBillCanApplyForMyself);
        return otherBillCanApplyForMyself;
    }

    /**
     * 其他单据权限是否需要重置实体为对应的wtss单据类型
     *
     * @return true/false
     */
    public boolean otherBillReplaceEntityIdOnCheckRightInWTSS() {
        // Always false while the bill-type check switch is on; otherwise it follows its own
        // parameter, defaulting to true. When true, resetAuthCheckInfo swaps the permission
        // entity.
        if (isCheckBillBusTypeOnOp()) {
            return false;
        }
        WTCParam wtcParamWithProjectCompat = WTCAppContextHelper.getWTCParamWithProjectCompat();
        Boolean needReplace = wtcParamWithProjectCompat.getBoolean("wtc.wtbs.otherbill.replaceEntityId.inwtss", Boolean.TRUE);
        if (needReplace == null) {
            needReplace = Boolean.TRUE;
        }
        LOG.info("BillCommonService.otherBillReplaceEntityIdOnCheckRightInWTSS needReplace:{}", needReplace);
        return needReplace;
    }

    /**
     * 匹配数据规则
     * @param appId appId
     * @param entityNum 模型标识
     * @param authEntityNumber 权限标识
     * @param opKey 操作key
     * @param billDys 单据dy
     * @return {@link OperationResult}
     */
    public Object matchDataRule(String appId, String entityNum, String authEntityNumber,
                                String opKey,
                                DynamicObject[] billDys,boolean isOpValidator) {
        // Matches the current user's data rules against the given bills and returns an
        // OperationResult, or null for no bills. The return type is Object, so callers must allow
        // for both. For example, with bills 1, 2 and 3 where only 2 fails, the result is
        // unsuccessful, has success ids [1, 3] and carries that one error as its message.
        if (billDys == null || billDys.length == 0) {
            return null;
        }
        // Bills are keyed by id, and a repeated id keeps the first bill.
        Map<Long, DynamicObject> billDyMap = Arrays.stream(billDys)
                .collect(Collectors.toMap(item -> item.getLong("id"),
                        Function.identity(), (o1, o2) -> o1));
        PermissionServiceImpl permissionService = new PermissionServiceImpl();
        long userId = RequestContext.get().getCurrUserId();
        FormOperate formOperation = (FormOperate) FormMetadataCache
                .getFormOperation(entityNum, opKey);
        // The operation must be defined on entityNum, since its permission item and display name
        // are both read from it.
        String permissionItemId = formOperation.getPermissionItemId();
        // For save, the permission item depends on whether the first bill was loaded from the
        // database or is new, and an item is swapped in only if the entity declares it. That one
        // bill decides for the whole batch.
        if ("save".equalsIgnoreCase(opKey)) {
            Set<String> permissionItems = EntityMetadataCache.getPermissionItems(entityNum);
            boolean containNewPermItem = permissionItems.contains("47156aff000000ac");
            boolean containModifyPermItem = permissionItems.contains("4715a0df000000ac");
            // Only the first bill's state is inspected, so a batch mixing new and loaded bills
            // uses one permission item for all.
            DynamicObject firstObj = billDys[0];
            boolean fromDatabase = firstObj.getDataEntityState().getFromDatabase();
            if (fromDatabase) {
                if (containModifyPermItem) {
                    permissionItemId = "4715a0df000000ac";
                }
            } else {
                if (containNewPermItem) {
                    permissionItemId = "47156aff000000ac";
                }
            }
        }
        // With no permission item, nothing is checked and a successful result is returned at once.
        if (HRStringUtils.isEmpty(permissionItemId)) {
            OperationResult operationResult = new OperationResult();
            operationResult.setSuccess(true);
            return operationResult;
        }
        // The rule check uses authEntityNumber, while the operation and display names come from
        // entityNum.
        Map<Object, Boolean> idResultMap = permissionService.matchDataRule(userId, appId,
                authEntityNumber, permissionItemId, billDyMap.keySet().toArray(),
                WTCCollections.modifiableEmptyMap());
        List<Boolean> fails = idResultMap.values().stream().filter(item -> !item)
                .collect(Collectors.toList());
        // The failure count decides both overall success and whether bill numbers prefix the
        // messages.
        int failSize = fails.size();
        String errorMsg = ResManager.loadKDString("您没有“{0}”的“{1}”的数据规则权限。",
                "BillSetCommonService_7", "wtc-wtbs-business", new Object[0]);
        // 多条失败时，消息前拼接单据编号
        String colonSymbol = "";
        // The colon separator is only needed when bill numbers are prefixed, which happens with
        // more than one failure.
        if (failSize > 1) {
            colonSymbol = WTCSymbolMultiLanguageUtil.getColonSymbol();
        }
        //  opKey 直接翻译为 操作的中文名
        String opName = formOperation.getOperateName().getLocaleValue();
        MainEntityType dataEntityType = EntityMetadataCache
                .getDataEntityType(entityNum);
        String entityName = dataEntityType.getDisplayName().getLocaleValue();
        ValidateResult validateResult = new ValidateResult();
        // This is the key-set view of billDyMap, so removing a failed id also removes its bill
        // from the map; it ends holding only the passing ids.
        Set<Long> allPkIds = billDyMap.keySet();
        for (Map.Entry<Object, Boolean> idResultEntry : idResultMap.entrySet()) {
            Object billId = idResultEntry.getKey();
            Boolean result = idResultEntry.getValue();

            if (!result) {
                DynamicObject billDy = billDyMap.get(billId);
                if (billDy != null) {
                    String msg = MessageFormat.format(errorMsg, entityName, opName);
                    // With more than one failure outside an operation validator, each message
                    // starts with its bill number so the user can tell them apart.
                    if (failSize > 1&& !isOpValidator) {
                        String billNo = billDy.getString("billno");
                        msg = billNo + colonSymbol + msg;
                    }
                    Object pkId = billDy.get("id");
                    // Removing the failed id leaves only passing ids for setSuccessPkIds.
                    allPkIds.remove(pkId);
                    // Each failure is a fatal error tied to the bill's primary key, with row and
                    // entry index 0 and code "001".
                    ValidationErrorInfo info = new ValidationErrorInfo(
                            "",
                            pkId,
                            0,
                            0,
                            "001", "", msg, ErrorLevel.FatalError);
                    validateResult.addErrorInfo(info);
                }
            }
        }
        OperationResult operationResult = new OperationResult();
        // Success means every bill passed the rule check.
        operationResult.setSuccess(failSize <= 0);
        operationResult.setBillCount(billDys.length);
        operationResult.setSuccessPkIds(Lists.newArrayList(allPkIds));
        // Errors are attached only when at least one id was removed from the passing set.
        if (billDys.length != allPkIds.size()) {
            operationResult.getValidateResult().addValidateError("", validateResult);
        }
        // A single error is copied into the result message so it can be shown directly.
        if (validateResult.getAllErrorInfo().size() == 1) {
            operationResult
                    .setMessage(validateResult.getAllErrorInfo().get(0).getMessage());
        }
        return operationResult;
    }

    /**
     *是否全部都是告警信息
     */
    public boolean isAllWarnInfo(OperationResult operationResult) {
        // True only when the result is unsuccessful, has at least one warning, and every info is
        // an OperateErrorInfo at Warning level. For example, two warnings plus one error give
        // false.
        if (operationResult == null) {
            return false;
        }
        List<IOperateInfo> allErrorOrValidateInfo = operationResult.getAllErrorOrValidateInfo();
        List<IOperateInfo> warningInfoList = allErrorOrValidateInfo.stream()
                .filter(item -> item instanceof OperateErrorInfo)
                .filter(item -> ((OperateErrorInfo) item).getLevel() == ErrorLevel.Warning)
                .collect(Collectors.toList());
        // Comparing sizes ensures no non-warning entry is mixed in with the warnings.
        return (!operationResult.isSuccess() && WTCCollections.isNotEmpty(warningInfoList)
                && warningInfoList.size() == allErrorOrValidateInfo.size());
    }


    /**
     * 是否需要检查工作经历
     */
    public boolean needCheckWorkExp(List<DynamicObject> dynamicObjects, String opKey) {
        // True only for "submit" or "submiteffect" when at least one bill is not cancelled and at
        // least one bill has an OTHER or BATCH apply type. A bill without any cancel property
        // counts as not cancelled, and the loop stops as soon as both conditions are found.
        if (WTCCollections.isEmpty(dynamicObjects)) {
            return false;
        }
        boolean containsNotCancel = false;
        boolean containsWarningApplyType = false;
        List<String> cancelKeys = new ArrayList<>(10);
        // Collects every cancel field name from WTCBillChangeEnum, so one list works for any bill
        // type.
        for (WTCBillChangeEnum value : WTCBillChangeEnum.values()) {
            cancelKeys.add(value.getCancelKey());
        }
        for (DynamicObject dynamicObject : dynamicObjects) {
            if (containsNotCancel && containsWarningApplyType) {
                break;
            }
            // The first cancel field present on the bill is used; only one not-cancelled bill is
            // needed.
            if (!containsNotCancel) {
                String cancelKey = "";
                for (String key : cancelKeys) {
                    if (dynamicObject.containsProperty(key)) {
                        cancelKey = key;
                        break;
                    }
                }
                // An empty key means the bill has none of the cancel fields.
                if (HRStringUtils.isNotEmpty(cancelKey)) {
                    boolean cancelBill = dynamicObject.getBoolean(cancelKey);
                    if (!cancelBill) {
                        containsNotCancel = true;
                    }
                } else {
                    // 没有取消字段视为非取消单
                    containsNotCancel = true;
                }
            }
            // 他人或批量申请的情况
            if (!containsWarningApplyType && dynamicObject
                    .containsProperty("applytyperadio")) {
                // The apply type is read as a string code and compared with the OTHER and BATCH
                // codes.
                String applyType = dynamicObject.getString("applytyperadio");
                if (HRStringUtils.equals(applyType, BillApplyTypeEnum.OTHER.getCode())
                        || HRStringUtils.equals(applyType, BillApplyTypeEnum.BATCH.getCode())) {
                    containsWarningApplyType = true;
                }
            }
        }
        // The operation key is checked last, so the bill scan runs even for operations that never
        // need the work experience check.
        return getWorkExpOpKey().contains(opKey) && containsNotCancel && containsWarningApplyType;
    }

    /**
     * 需要校验工作经历的操作
     *
     * @return
     */
    public List<String> getWorkExpOpKey() {
        // Returns a new mutable list each call, so callers may change it freely.
        return Lists.newArrayList("submit", "submiteffect");
    }

    /**
     * 有警告信息时弹出确认框
     *
     * @param args            args
     * @param operationResult operationResult
     */

    public void showConfirmWarningMsg(BeforeDoOperationEventArgs args,
                                      OperationResult operationResult) {
        // 根据操作标识获取操作
        FormOperate formOperate = (FormOperate) args.getSource();
        // The event source must be a FormOperate. Every info must be an OperateErrorInfo, since
        // each is cast before its level is read. Warnings are numbered "1.", "2." whenever the
        // result holds more than one info of any level, so one warning next to one error still
        // becomes "1.msg". Only the first warning is shown as the confirm detail.
        IFormView formView = formOperate.getView();
        if (operationResult == null || formView == null) {
            return;
        }
        List<IOperateInfo> allErrorOrValidateInfo = operationResult.getAllErrorOrValidateInfo();
        List<String> info = new ArrayList<>(10);
        if (WTCCollections.isNotEmpty(allErrorOrValidateInfo)) {
            // The numbering decision counts all infos, not just warnings.
            boolean sizeBiggerOne = allErrorOrValidateInfo.size() > 1;
            int index = 1;
            for (IOperateInfo iOperateInfo : allErrorOrValidateInfo) {
                OperateErrorInfo errorInfo = (OperateErrorInfo) iOperateInfo;
                if (ErrorLevel.Warning == errorInfo.getLevel()) {
                    if (sizeBiggerOne) {
                        info.add(index + "." + iOperateInfo.getMessage());
                    } else {
                        info.add(iOperateInfo.getMessage());
                    }
                    index++;
                }
            }
        }
        if (WTCCollections.isEmpty(info)) {
            return;
        }
        String msg = ResManager.loadKDString("有警告消息需要您确认，是否继续？",
                "BillSetCommonService_8", "wtc-wtbs-business", new Object[0]);
        // The confirm answer comes back to the FormOperate under the callback id "validationwarn".
        ConfirmCallBackListener confirmCallBacks = new ConfirmCallBackListener(
                "validationwarn", formOperate);
        // Only the first collected warning is passed as the detail text.
        formView.showConfirm(msg, info.get(0), MessageBoxOptions.YesNo, ConfirmTypes.Default,
                confirmCallBacks);
    }


    /**
     * 有警告信息时弹出确认框
     *
     * @return
     */

    public void showConfirmWarningMsg(OperationResult operationResult, IFormView formView,
                                      AbstractFormPlugin formPlugin, String key,
                                      String opKey) {
        // Same warning collection as the other overload, but all warnings are shown, joined by
        // "\n\r". The answer goes to formPlugin under key with opKey as the custom value. For
        // confirmWarningCallBackAndDoOp to re-run opKey, key must start with WARN_CONFIRM_EVENT
        // followed by "!!".
        if (operationResult == null || formView == null) {
            return;
        }
        List<IOperateInfo> allErrorOrValidateInfo = operationResult.getAllErrorOrValidateInfo();
        List<String> info = new ArrayList<>(10);
        if (WTCCollections.isNotEmpty(allErrorOrValidateInfo)) {
            // As in the other overload, numbering is used whenever the result holds more than one
            // info of any level.
            boolean sizeBiggerOne = allErrorOrValidateInfo.size() > 1;
            int index = 1;
            for (IOperateInfo iOperateInfo : allErrorOrValidateInfo) {
                OperateErrorInfo errorInfo = (OperateErrorInfo) iOperateInfo;
                if (ErrorLevel.Warning == errorInfo.getLevel()) {
                    if (sizeBiggerOne) {
                        info.add(index + "." + iOperateInfo.getMessage());
                    } else {
                        info.add(iOperateInfo.getMessage());
                    }
                    index++;
                }
            }
        }
        if (WTCCollections.isEmpty(info)) {
            return;
        }
        // Every warning appears in the detail, one per line.
        String tip = String.join("\n\r", info);
        String msg = ResManager.loadKDString("有警告消息需要您确认，是否继续？",
                "BillSetCommonService_8", "wtc-wtbs-business", new Object[0]);
        // opKey travels as the confirm's custom value, and the callback reads it back to invoke
        // the operation.
        formView.showConfirm("", msg, tip, MessageBoxOptions.YesNo,
                ConfirmTypes.Default, new ConfirmCallBackListener(key, formPlugin),
                Collections.emptyMap(), opKey);
    }

    /**
     * 全部为警告信息时弹出确认框并取消当前操作
     *
     * @param args
     * @param operationResult
     * @return
     */
    public boolean showWarningConfirm(OperationResult operationResult,
                                      BeforeDoOperationEventArgs args,
                                      AbstractFormPlugin formPlugin) {
        // A null result or null args returns false and nothing is shown.
        if (operationResult == null || args == null) {
            return false;
        }
        // Only a result made up entirely of warnings triggers the confirm; errors let it fall
        // through.
        boolean allWarnInfo = getInstance().isAllWarnInfo(operationResult);
        if (allWarnInfo) {
            // 根据操作标识获取操作
            FormOperate formOperate = (FormOperate) args.getSource();
            // Shows the confirm, then cancels the current run; the operation runs again only after
            // the user confirms.
            showConfirmWarningMsg(args, operationResult);
            args.setCancel(true);
            return true;
        }
        // Otherwise the return value reports whether the result needs workflow assignees, so true
        // does not always mean a confirm was shown.
        return operationResult.isNeedWfAssignPersons();
    }


    /**
     * 确认警告回调进行操作请求执行
     *
     * @param messageBoxClosedEvent 参数
     * @param formView              当前视图
     * @return boolean
     */
    public boolean confirmWarningCallBackAndDoOp(MessageBoxClosedEvent messageBoxClosedEvent,
                                                 IFormView formView) {
        // Re-runs an operation after the user answers Yes to a warning confirm whose callback id
        // starts with WARN_CONFIRM_EVENT and "!!". Returns false when the event is not one of
        // these, so the caller can handle it elsewhere. For example,
        // "WARN_CONFIRM_EVENT!!{\"a\":1,\"b\":null}" runs the operation with a="1" and
        // ignorewarn="true".
        if (messageBoxClosedEvent == null || formView == null) {
            return false;
        }
        String callBackId = messageBoxClosedEvent.getCallBackId();
        // Any other answer, or any other callback id, is left for the caller.
        if (callBackId != null && callBackId.startsWith(BillCommonService.WARN_CONFIRM_EVENT + "!!")
                && messageBoxClosedEvent.getResult().getValue() == MessageBoxResult.Yes
                .getValue()) {
            // The JSON part must not itself contain "!!", since the split would cut it at that
            // point.
            String[] split = callBackId.split("!!");
            Optional<String> eleFromArr = WTCCollectionIndexUtil
                    .getEleFromArr(split, 1);
            if (eleFromArr.isPresent()) {
                // 准备下操作参数
                OperateOption operateOption = OperateOption.create();
                // Element 1 is the variable JSON; an id that is only the prefix and "!!" has no
                // element 1 and takes the else branch.
                String optionVariables = eleFromArr.get();
                //避免为空
                if (HRStringUtils.isNotEmpty(optionVariables)) {
                    JSONObject jsonObject = JSON.parseObject(optionVariables);
                    if (jsonObject != null) {
                        Set<Map.Entry<String, Object>> entries = jsonObject.entrySet();
                        // 过滤空值
                        Set<Map.Entry<String, Object>> nonNullEntries = entries.stream()
                                .filter(item -> item.getValue() != null).collect(Collectors.toSet());
                        // Only non-null values are copied, each turned into a string with
                        // String.valueOf.
                        nonNullEntries.forEach(entry -> operateOption
                                .setVariableValue(entry.getKey(), String.valueOf(entry.getValue())));
                    }
                }
                // Marks the re-run so the operation can skip the warnings the user has just
                // accepted.
                operateOption.setVariableValue("ignorewarn", "true");
                // The operation key is the custom value set when the confirm was shown.
                formView.invokeOperation(messageBoxClosedEvent.getCustomVaule(), operateOption);
            } else {
                // Without variables, the operation is re-run with no options, so "ignorewarn" is
                // not set.
                formView.invokeOperation(messageBoxClosedEvent.getCustomVaule());
            }
        } else {
            // Not handled here: the caller should try its own callback handling.
            return false;
        }
        return true;
    }

    /**
     * 根据档案boid集合初始化档案dy
     *
     * @param billDys billDys
     */
    public void initAttFileDyByAttFileBoId(List<DynamicObject> billDys) {
        // Replaces each bill's "attfile", "attfilebasef7" and "personid" with freshly loaded
        // objects, based on the business id currently in "attfile". Bills whose file has no
        // current version end up with null "attfile" and null "personid".
        if (WTCCollections.isEmpty(billDys)) {
            return;
        }
        // Zero ids are dropped, so bills without a file add nothing to the query.
        Set<Long> attFileBoIds = billDys.stream()
                .map(billDy -> WTCDynamicObjectUtils
                        .getBaseDataId(billDy, "attfile"))
                .filter(id -> id != 0).collect(Collectors.toSet());
        if (WTCCollections.isEmpty(attFileBoIds)) {
            //都是新增单没有档案
            for (DynamicObject billDy : billDys) {
                // With no file ids at all, every bill simply gets a null "attfile" and the other
                // two fields are left as they were.
                billDy.set("attfile", null);
            }
            return;
        }
        // Loads every version of each business id, grouped by business id.
        Map<Long, List<DynamicObject>> allAttFileVersion = BillAttFileService.getInstance()
                .getAllAttFileVersion(attFileBoIds);
        // 开始记录对应的boid对应的两个字段
        Set<Long> personIdSet = new HashSet<>(16);
        Map<Long, DynamicObject> boDyMap = Maps
                .newHashMapWithExpectedSize(allAttFileVersion.size());
        Map<Long, DynamicObject> f7DyMap = Maps
                .newHashMapWithExpectedSize(allAttFileVersion.size());
        // For example, versions v1 (current) and v2 (data status "1") of business id 7 give
        // "attfile" v1 and "attfilebasef7" v2.
        for (Map.Entry<Long, List<DynamicObject>> boIdAndAttFileDy : allAttFileVersion.entrySet()) {
            List<DynamicObject> attFileDys = boIdAndAttFileDy.getValue();
            if (WTCCollections.isEmpty(attFileDys)) {
                continue;
            }
            for (DynamicObject attFileDy : attFileDys) {
                // 收集档案的考勤人
                long personId = WTCDynamicObjectUtils.getBaseDataId(attFileDy,
                        "attperson");
                personIdSet.add(personId);
                long attFileBoId = WTCDynamicObjectUtils.getBaseDataId(attFileDy,
                        "boid");
                // The first version seen is a fallback, so "attfilebasef7" is still filled when no
                // version has data status "1".
                f7DyMap.putIfAbsent(attFileBoId, attFileDy);
                // 当前版本直接挂上去
                if (attFileDy.getBoolean("iscurrentversion")) {
                    // A current version goes into boDyMap, which feeds "attfile" and the person
                    // lookup.
                    boDyMap.put(attFileBoId, attFileDy);
                } else if (HRStringUtils.equals("1", attFileDy.getString("datastatus"))) {
                    // A non-current version with data status "1" replaces the fallback; if several
                    // qualify, the last one in the list wins.
                    f7DyMap.put(attFileBoId, attFileDy);
                }
            }
        }
        // 开始初始化personid字段
        Map<Long, DynamicObject> idAndPersonDys = getDyById(personIdSet,
                "wtp_attendperson");
        // Persons are loaded once for all versions, then looked up per bill through its current
        // version's "attperson".
        for (DynamicObject billDy : billDys) {
            long attFileBoId = WTCDynamicObjectUtils
                    .getBaseDataId(billDy, "attfile");
            DynamicObject attFileBoIdDy = boDyMap.get(attFileBoId);
            // Set even when no current version exists, which leaves "attfile" null for that bill.
            billDy.set("attfile", attFileBoIdDy);
            // 顺便设置档案f7的值
            billDy.set("attfilebasef7", f7DyMap.get(attFileBoId));
            // 设定人员字段，找不到当前档案时为空
            billDy.set("personid", null);
            // The person is taken from the current version only; without one, "personid" stays
            // null as set just above.
            if (attFileBoIdDy != null) {
                billDy.set("personid", idAndPersonDys
                        .get(WTCDynamicObjectUtils
                                .getBaseDataId(attFileBoIdDy, "attperson")));
            }
        }
    }

    /**
     * 初始化分录的基础资料数据
     *
     * @param dynamicObjects dynamicObjects
     * @param entryKey       entryKey
     * @param baseDataKey    baseDataKey
     * @param baseDataEntity baseDataEntity
     */
    public void initEntryBaseData(List<DynamicObject> dynamicObjects, String entryKey,
                                  String baseDataKey,
                                  String baseDataEntity) {
        // Two passes: collect every referenced id from the entry rows, load them in one batch,
        // then put the loaded objects back on each row. An id that was not loaded, including 0,
        // leaves the field null. Any empty argument returns without changes.
        if (WTCCollections.isEmpty(dynamicObjects)
                || HRStringUtils.isEmpty(entryKey)
                || HRStringUtils.isEmpty(baseDataKey)
                || HRStringUtils.isEmpty(baseDataEntity)) {
            return;
        }
        // A set, so an id referenced by many rows is loaded once.
        Set<Long> baseDataIds = new HashSet<>(16);
        for (DynamicObject dynamicObject : dynamicObjects) {
            DynamicObjectCollection dynamicObjectCollection = dynamicObject
                    .getDynamicObjectCollection(entryKey);
            if (WTCCollections.isEmpty(dynamicObjectCollection)) {
                continue;
            }
            for (DynamicObject entryDy : dynamicObjectCollection) {
                baseDataIds.add((WTCDynamicObjectUtils.getBaseDataId(entryDy, baseDataKey)));
            }
        }
        // 查询对应的基础资料
        Map<Long, DynamicObject> dyById = getInstance().getDyById(baseDataIds, baseDataEntity);
        // Second pass over the same bills and entries, now using the loaded map.
        for (DynamicObject dynamicObject : dynamicObjects) {
            DynamicObjectCollection dynamicObjectCollection = dynamicObject
                    .getDynamicObjectCollection(entryKey);
            if (WTCCollections.isEmpty(dynamicObjectCollection)) {
                continue;
            }
            for (DynamicObject entryDy : dynamicObjectCollection) {
                long baseDataId = WTCDynamicObjectUtils.getBaseDataId(entryDy, baseDataKey);
                // The value is cleared first, and the loaded object is then assigned; a missing id
                // leaves it null.
                entryDy.set(baseDataKey, null);
                entryDy.set(baseDataKey, dyById.get(baseDataId));
            }
        }
    }

    /**
     * 初始化分录中的基础资料数据
     *
     * @param dynamicObjects dynamicObjects
     * @param entryKey       entryKey
     * @param detailKey      detailKey
     * @param baseDataKey    baseDataKey
     * @param baseDataEntity baseDataEntity
     */
    public void initDetailBaseData(List<DynamicObject> dynamicObjects, String entryKey,
                                   String detailKey,
                                   String baseDataKey, String baseDataEntity) {
        // Same two-pass reload as initEntryBaseData, one level deeper: rows of detailKey inside
        // each entry row of entryKey. Empty entries or details are skipped in both passes.
        if (WTCCollections.isEmpty(dynamicObjects)
                || HRStringUtils.isEmpty(entryKey)
                || HRStringUtils.isEmpty(detailKey)
                || HRStringUtils.isEmpty(baseDataKey)
                || HRStringUtils.isEmpty(baseDataEntity)) {
            return;
        }
        Set<Long> baseDataIds = new HashSet<>(16);
        for (DynamicObject dynamicObject : dynamicObjects) {
            DynamicObjectCollection dynamicObjectCollection = dynamicObject
                    .getDynamicObjectCollection(entryKey);
            if (WTCCollections.isEmpty(dynamicObjectCollection)) {
                continue;
            }
            for (DynamicObject entryDy : dynamicObjectCollection) {
                DynamicObjectCollection detailColl = entryDy.getDynamicObjectCollection(detailKey);
                if (WTCCollections.isEmpty(detailColl)) {
                    continue;
                }
                for (DynamicObject detailDy : detailColl) {
                    baseDataIds
                            .add((WTCDynamicObjectUtils.getBaseDataId(detailDy, baseDataKey)));
                }
            }
        }
        // 查询对应的基础资料
        Map<Long, DynamicObject> dyById = getInstance().getDyById(baseDataIds, baseDataEntity);
        // Second pass mirrors the first, so each detail row is matched by the same id that was
        // collected.
        for (DynamicObject dynamicObject : dynamicObjects) {
            DynamicObjectCollection dynamicObjectCollection = dynamicObject
                    .getDynamicObjectCollection(entryKey);
            if (WTCCollections.isEmpty(dynamicObjectCollection)) {
                continue;
            }
            for (DynamicObject entryDy : dynamicObjectCollection) {
                DynamicObjectCollection detailColl = entryDy.getDynamicObjectCollection(detailKey);
                if (WTCCollections.isEmpty(detailColl)) {
                    continue;
                }
                for (DynamicObject detailDy : detailColl) {
                    long baseDataId = WTCDynamicObjectUtils.getBaseDataId(detailDy, baseDataKey);
                    // Clears and reassigns as in initEntryBaseData; an id that was not loaded
                    // leaves the field null.
                    detailDy.set(baseDataKey, null);
                    detailDy.set(baseDataKey, dyById.get(baseDataId));
                }
            }
        }
    }

    /**
     * 批量通过id查询数据
     *
     * @param pkIds      pkIds
     * @param entityName entityName
     * @return java.util.Map<java.lang.Long, kd.bos.dataentity.entity.DynamicObject>
     */
    private Map<Long, DynamicObject> getDyById(Set<Long> pkIds, String entityName) {
        // An empty id set or an empty entity name returns an immutable empty map without querying.
        if (WTCCollections.isEmpty(pkIds) || HRStringUtils.isEmpty(entityName)) {
            return Collections.emptyMap();
        }
        HRBaseServiceHelper helper = new HRBaseServiceHelper(entityName);
        // Loads full objects of the given entity in one call.
        DynamicObject[] dynamicObjects = helper
                .loadDynamicObjectArray(pkIds.toArray(new Long[0]));
        Map<Long, DynamicObject> result = Maps.newHashMapWithExpectedSize(pkIds.size());
        // Keyed by id; ids that were not found are simply absent from the map.
        for (DynamicObject dynamicObject : dynamicObjects) {
            result.put(dynamicObject.getLong("id"), dynamicObject);
        }
        return result;
    }

    /**
     * 批量同步父单分录
     *
     * @param targetDyList 目标Dy
     * @param entryKeys    分录的标识
     * @param parentKey    父标识
     * @param entryParentKey 分录父标识
     * @param isCancelKey    isCancelKey
     * @return
     */
    public Map<Long, DynamicObject> synDyByParent(List<DynamicObject> targetDyList,
                                                  List<String> entryKeys,
                                                  String parentKey, String entryParentKey, String isCancelKey) {
        // For each bill flagged by isCancelKey, replaces the rows of every listed entry with
        // copies of the parent bill's rows. The parent is read through parentKey. Returns all
        // loaded parents by id, including those of bills that are not cancelled. entryParentKey is
        // not checked for emptiness.
        if (WTCCollections.isEmpty(targetDyList)
                || WTCCollections.isEmpty(entryKeys)
                || HRStringUtils.isEmpty(parentKey)
                || HRStringUtils.isEmpty(isCancelKey)) {
            return Collections.emptyMap();
        }
        // Null bills are dropped only for collecting parent ids.
        List<DynamicObject> nonNullDys = targetDyList.stream().filter(Objects::nonNull)
                .collect(Collectors.toList());
        // 收集父标识
        Set<Long> parentIdSet = nonNullDys.stream()
                .map(dy -> WTCDynamicObjectUtils.getBaseDataId(dy, parentKey))
                .collect(Collectors.toSet());
        // 取出第一笔数据
        DynamicObject firstDy = targetDyList.get(0);
        // The entity name comes from the first bill, so all bills and their parents must be of the
        // same entity.
        String entity = firstDy.getDataEntityType().getName();
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(entity);
        // Parents are loaded in one batch; an id with no saved parent is missing from the map, and
        // its bill is skipped below.
        DynamicObject[] parentDys = serviceHelper.loadDynamicObjectArray(parentIdSet.toArray());
        Map<Long, DynamicObject> idAndParentDyMap = Maps
                .newHashMapWithExpectedSize(parentDys.length);
        for (DynamicObject parentDy : parentDys) {
            idAndParentDyMap.put(parentDy.getLong("id"), parentDy);
        }
        // 更新取消单据的分录，其他的无视
        for (DynamicObject dynamicObject : targetDyList) {
            // Only cancelled bills are synchronised; the others keep their entries.
            if (!dynamicObject.getBoolean(isCancelKey)) {
                continue;
            }
            long parentId = WTCDynamicObjectUtils.getBaseDataId(dynamicObject, parentKey);
            DynamicObject parentDy = idAndParentDyMap.get(parentId);
            if (parentDy == null) {
                continue;
            }
            // Each listed entry key must exist on both the bill and the parent.
            for (String entryKey : entryKeys) {
                DynamicObjectCollection changeEntryColl =
                        dynamicObject.getDynamicObjectCollection(entryKey);
                DynamicObjectCollection parentEntryColl =
                        parentDy.getDynamicObjectCollection(entryKey);
                // Existing rows are discarded before copying, so the bill ends up with exactly the
                // parent's rows in the parent's order.
                changeEntryColl.clear();
                for (DynamicObject parentEntry : parentEntryColl) {
                    DynamicObject newEntry = changeEntryColl.addNew();
                    HRDynamicObjectUtils.copy(parentEntry, newEntry);
                    // 父标识
                    if (parentEntry.containsProperty(entryParentKey)) {
                        // Records the parent row's id on the new row, but only when the parent
                        // row's type has entryParentKey.
                        newEntry.set(entryParentKey, parentEntry.getLong("id"));
                    }
                }
            }
        }
        // Returned so callers can reuse the parents without loading them again.
        return idAndParentDyMap;
    }

    /**
     * 检查变更的父单是否也一起传递过来
     *
     * @param cancelDy   取消的变更dy
     * @param parentDy 父dy
     * @return
     */
    public boolean checkCancelParentBoId(DynamicObject cancelDy, DynamicObject parentDy) {
        // 目前只检查取消单据是变更单的情况
        if (cancelDy == null) {
            // A missing or non-change cancel bill passes. A change bill needs its parent, and both
            // must point at the same file business id. For example, cancel file 10 with parent
            // file 10 passes, while parent file 11 fails.
            return true;
        }
        if (!cancelDy.getBoolean("ischange")) {
            return true;
        }
        if (parentDy == null) {
            return false;
        }
        // 父单的档案业务标识也需要一致
        long parentAttFileBoId = WTCDynamicObjectUtils.getBaseDataId(parentDy, "attfile");
        long cancelBillAttFileBoId = WTCDynamicObjectUtils.getBaseDataId(cancelDy, "attfile");
        if (parentAttFileBoId != cancelBillAttFileBoId) {
            return false;
        }
        return true;
    }

    /**
     * 拷贝原有的副本，防止有数据变化无法还原
     *
     * @param billDysOri billDysOri
     * @return
     */
    public List<DynamicObject> copyDy(List<DynamicObject> billDysOri) {
        // Makes detached copies of the bills, including their "entryentity" rows, so later edits
        // can be undone from the originals. The primary keys of bills and rows are kept, and an
        // empty input returns a new mutable empty list.
        if (WTCCollections.isEmpty(billDysOri)) {
            return WTCCollections.modifiableEmptyList();
        }
        // The entity type is taken from the first bill and used for every bill in the list.
        DynamicObject dynamicObject = billDysOri.get(0);
        String entityName = dynamicObject.getDynamicObjectType().getName();
        MainEntityType dyType = EntityMetadataCache.getDataEntityType(entityName);
        List<DynamicObject> vaBillDys = new ArrayList<>(billDysOri.size());
        for (DynamicObject vaBillDy : billDysOri) {
            // Each copy is a fresh instance of the entity type, filled by
            // HRDynamicObjectUtils.copy.
            DynamicObject newVaBillDy = (DynamicObject) dyType.createInstance();
            HRDynamicObjectUtils.copy(vaBillDy, newVaBillDy);
            // The bill id is set explicitly after the copy, so each copy keeps its original's
            // primary key.
            newVaBillDy.set("id", vaBillDy.get("id"));
            DynamicObjectCollection vaBillEntryColl = vaBillDy
                    .getDynamicObjectCollection("entryentity");
            DynamicObjectCollection newVaBillEntryColl = newVaBillDy
                    .getDynamicObjectCollection("entryentity");
            // Row ids are matched by index, which assumes the copy holds the same rows in the same
            // order.
            for (int index = 0; index < vaBillEntryColl.size(); index++) {
                newVaBillEntryColl.get(index).set("id",
                        vaBillEntryColl.get(index).get("id"));
            }
            vaBillDys.add(newVaBillDy);
        }
        return vaBillDys;
    }

    /**
     *
     * @param dynamicObject dynamicObject
     * @param checkProp 需要校验的字段
     * @return String 为空字符串时通过，否则返回字段名称
     */
    public String emptyProp(DynamicObject dynamicObject, String checkProp) {
        // Returns "" when the object is null or lacks the property, and when the value is filled.
        // Otherwise it returns the property's display name, or the key if there is none.
        // Non-string values such as 0 or false count as filled, while null and empty strings do
        // not.
        if (dynamicObject == null) {
            return "";
        }
        if (!dynamicObject.containsProperty(checkProp)) {
            return "";
        }
        // Falls back to the raw key when the type, property or display name is missing.
        String defaultName = checkProp;
        if (dynamicObject.getDynamicObjectType() != null
                && dynamicObject.getDynamicObjectType().getProperty(checkProp) != null
                && dynamicObject.getDynamicObjectType().getProperty(checkProp)
                .getDisplayName() != null) {
            defaultName = dynamicObject.getDynamicObjectType().getProperty(checkProp)
                    .getDisplayName().getLocaleValue();
        }
        Object val = dynamicObject.get(checkProp);
        // Only null and empty strings count as missing.
        if (val != null && (!(val instanceof String) || !HRStringUtils.isEmpty((String) val))) {
            return "";
        }
        return defaultName;
    }

    /**
     * 批量同步表单字段
     *
     * @param formDy    formDy
     * @param toDy     toDy
     * @param billProp  billProp
     * @param entryProp entryProp
     * @param entryName entryName
     */
    public void synVal(DynamicObject formDy, DynamicObject toDy, Set<String> billProp,
                       Set<String> entryProp, String entryName) {
        // Copies the listed header properties from formDy to toDy where both have them, then
        // copies the listed entry properties row by row. Entry rows are copied only when both
        // entry collections have the same size; otherwise the header is still copied and the
        // entries are left alone.
        if (formDy == null || toDy == null) {
            return;
        }
        // A header property missing on either side is skipped instead of failing.
        if (WTCCollections.isNotEmpty(billProp)) {
            // 替换
            for (String prop : billProp) {
                if (toDy.containsProperty(prop) && formDy.containsProperty(prop)) {
                    toDy.set(prop, formDy.get(prop));
                }
            }
        }
        // The entry must exist on both objects, since its row counts are compared before anything
        // is copied.
        DynamicObjectCollection collNew = formDy.getDynamicObjectCollection(entryName);
        DynamicObjectCollection collOld = toDy.getDynamicObjectCollection(entryName);
        // A row-count mismatch means rows cannot be paired by index, so no entry values are
        // touched.
        if (collNew.size() != collOld.size() || WTCCollections.isEmpty(entryProp)) {
            return;
        }
        // 替换分录
        for (int index = 0; index < collOld.size(); index++) {
            // Rows are paired strictly by position, so row 0 takes row 0's values and so on.
            DynamicObject entryDyOld = collOld.get(index);
            DynamicObject entryDyNew = collNew.get(index);
            for (String prop : entryProp) {
                if (entryDyOld.containsProperty(prop) && entryDyNew.containsProperty(prop)) {
                    entryDyOld.set(prop, entryDyNew.get(prop));
                }
            }
        }
    }

    /**
     * 为失败单据中没有错误信息的分录补充“其他分录未校验通过”的提示
     *
     * @param billUnifyResults billUnifyResults
     * @param entryKey         entryKey
     */
    public void supplementOtherEntryFail(List<BillUnifyResult> billUnifyResults,
                                         String entryKey) {
        // For each failed result whose bill has rows in entryKey, every row index with no error
        // entry gets a "OTHER_ENTRY_FAIL" error with the shared tip. Successful results and bills
        // without rows are skipped. For example, three rows with an error only at index 1 leave
        // indexes 0 and 2 with the supplementary message.
        if (WTCCollections.isEmpty(billUnifyResults)) {
            return;
        }
        String tip = ResManager.loadKDString("因其他分录未校验通过，无法对该值进行计算。",
                "BillCommonService_6", "wtc-wtbs-business", new Object[0]);
        // Results are processed independently; one result's rows do not affect another's.
        for (BillUnifyResult billUnifyResult : billUnifyResults) {
            if (billUnifyResult.isSuccess()) {
                continue;
            }
            DynamicObject billDyn = billUnifyResult.getBillDyn();
            if (billDyn == null) {
                continue;
            }
            DynamicObjectCollection entryColl = billDyn.getDynamicObjectCollection(entryKey);
            if (WTCCollections.isEmpty(entryColl)) {
                continue;
            }
            int size = entryColl.size();
            TreeMap<Integer, List<BillValidateErrorInfo>> billValidateErrorInfo = billUnifyResult
                    .getBillValidateErrorInfo();
            // A missing error map is replaced by an empty one, stored on the result, so every row
            // of that bill gets the tip.
            if (billValidateErrorInfo == null) {
                billValidateErrorInfo = new TreeMap<>();
                billUnifyResult.setBillValidateErrorInfo(billValidateErrorInfo);
            }
            // Keys are zero-based row indexes matching the entry collection's positions.
            for (int index = 0; index < size; index++) {
                if (!billValidateErrorInfo.containsKey(index)) {
                    BillValidateErrorInfo errorInfo = new BillValidateErrorInfo();
                    errorInfo.setFailCode("OTHER_ENTRY_FAIL");
                    errorInfo.setFailReasonList(Lists.newArrayList(tip));
                    billValidateErrorInfo
                            .put(index, Lists.newArrayList(errorInfo));
                }
            }
        }
    }

    /**
     * 重置权限校验所需要的的标识
     *
     * @param formShowParameter formShowParameter
     */
    public void resetAuthCheckInfo(FormShowParameter formShowParameter) {
        // New bills are left unchanged. Otherwise, with the bill-type switch off, a bill opened in
        // wtss or hssc from "myTime" or with billopenfrom "0" is checked. If its type maps to a
        // different self or self-change entity, that entity may become the permission entity,
        // checkRightAppId is reset to the show parameter's app id, and the parameter is marked as
        // having rights.
        if (OperationStatus.ADDNEW == formShowParameter.getStatus()) {
            // 新增的不用处理
            return;
        }
        // Re-reads the switch, so this method behaves the same whether or not
        // getAuthAppIdForFormPlugin ran first.
        boolean checkBillBusTypeOnOp = getInstance().isCheckBillBusTypeOnOp();
        String appId = formShowParameter.getAppId();
        // With the switch on, nothing here is changed; the app swap in getAuthAppIdForFormPlugin
        // applies instead.
        if (!checkBillBusTypeOnOp && Lists.newArrayList("hssc",
                "wtss").contains(appId)) {
            if (!(formShowParameter instanceof BillShowParameter)) {
                return;
            }
            // Either of these two params qualifies the opening.
            Object sourceApp = formShowParameter.getCustomParam("sourceApp");
            Object billOpenFrom = formShowParameter.getCustomParam("billopenfrom");
            // Returns unless the source app is "myTime" or billopenfrom is "0".
            if (!"myTime".equals(sourceApp) && !"0".equals(billOpenFrom)) {
                return;
            }
            BillShowParameter billShowParameter = (BillShowParameter) formShowParameter;
            FormConfig formConfig = FormMetadataCache.getFormConfig(formShowParameter.getFormId());
            String entityTypeId = formConfig.getEntityTypeId();
            // 查不到单据信息时不处理
            Tuple<String, Boolean> billInfo = getBillInfo(billShowParameter, entityTypeId);
            // The bill info is null when no primary key is found or the bill row no longer exists.
            if (billInfo == null) {
                return;
            }
            // For example, an other-person overtime bill maps to the overtime self entity, or to
            // its self-change entity when the bill is a change bill.
            String permissionEntityId = getTargetPermissionEntityId(entityTypeId, billInfo);
            if (WTCStringUtils.isNotEmpty(permissionEntityId)
                    && !permissionEntityId.equals(entityTypeId)) {
                // The parameter may keep the original permission entity while still being marked
                // as having rights.
                boolean needReplace = otherBillReplaceEntityIdOnCheckRightInWTSS();
                if (needReplace) {
                    billShowParameter.setPermissionEntityId(permissionEntityId);
                }
                // Overwrites the value written earlier by getAuthAppIdForFormPlugin with the show
                // parameter's own app id.
                billShowParameter.setCustomParam("checkRightAppId",
                        formShowParameter.getAppId());
                // Marking the parameter as having rights means the form is opened under this
                // adjusted check.
                billShowParameter.setHasRight(true);
            }
        }
    }

    /**
     * 抽出的获取目标标识逻辑
     *
     * @param entityTypeId entityTypeId
     * @param billInfo billInfo
     * @return java.lang.String
     */
    private String getTargetPermissionEntityId(String entityTypeId, Tuple<String, Boolean> billInfo) {
        // Maps the numeric type from BillContainerService (1 to 5) to the TP, VA, OT, AD and SWS
        // entity enums and returns their self or self-change entity id. Any other number gives an
        // empty string.
        boolean isChange = billInfo.getValue();
        // The numeric type is looked up from the entity type id alone.
        int billType = BillContainerService.getInstance()
                .getBillType(entityTypeId);
        BillTypeEntityEnum billTypeEntityEnum = null;
        if (1 == billType) {
            billTypeEntityEnum = BillTypeEntityEnum.TP;
        } else if (2 == billType) {
            billTypeEntityEnum = BillTypeEntityEnum.VA;
        } else if (3 == billType) {
            billTypeEntityEnum = BillTypeEntityEnum.OT;
        } else if (4 == billType) {
            billTypeEntityEnum = BillTypeEntityEnum.AD;
        } else if (5 == billType) {
            billTypeEntityEnum = BillTypeEntityEnum.SWS;
        }
        if (billTypeEntityEnum == null) {
            return "";
        }
        // The change flag decides between the self change entity and the plain self entity.
        return isChange ? billTypeEntityEnum.getSelfChangeEntityId()
                : billTypeEntityEnum.getSelfEntityId();
    }

    /**
     * 获取单据的申请类型与是否变更单
     *
     * @return 申请类型与是否变更单
     */
    private Tuple<String, Boolean> getBillInfo(BillShowParameter formShowParameter,
                                               String entityTypeId) {
        // 单据申请类型
        String billApplyTypeKey = "_billApplyType";
        // The first call reads the apply type and, if the entity has it, the change flag from the
        // database. Both are cached in the custom params "_billApplyType" and "_isChangeBill", and
        // later calls read them from there. An entity without "ischange" counts as not a change
        // bill.
        String isChangeKey = "_isChangeBill";
        Object customParam = formShowParameter.getCustomParam(billApplyTypeKey);
        String applyType;
        boolean isChange;
        // Absence of the apply type is taken to mean nothing is cached yet.
        if (customParam == null) {
            Object pkId = getBillPkId(formShowParameter);
            if (pkId == null) {
                return null;
            }
            MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType(entityTypeId);
            // The query asks for "ischange" only when the entity defines it, so entities without
            // that field are still queried successfully.
            boolean containsIsChange = dataEntityType.getProperties().containsKey("ischange");
            String queryProp = containsIsChange ? "applytyperadio,ischange" : "applytyperadio";
            HRBaseServiceHelper serviceHelper = HRBaseServiceHelper.create(entityTypeId);
            // The primary key must be numeric, since it is parsed as a long from its string form.
            DynamicObject dynamicObject = serviceHelper.queryOne(queryProp,
                    Long.parseLong(String.valueOf(pkId)));
            if (dynamicObject == null) {
                return null;
            }
            applyType = dynamicObject.getString("applytyperadio");
            isChange = containsIsChange && dynamicObject.getBoolean("ischange");
            // 开始设定
            formShowParameter.setCustomParam(billApplyTypeKey, applyType);
            formShowParameter.setCustomParam(isChangeKey, isChange);
        } else {
            applyType = String.valueOf(customParam);
            // Once the apply type is cached, the change flag must also be cached as a Boolean,
            // since it is cast and unboxed here.
            isChange = (boolean) formShowParameter.getCustomParam(isChangeKey);
        }
        return new Tuple<>(applyType, isChange);
    }

    /**
     * Looks for the bill key in order: the show parameter's pk, then "$wtc_billId$", then
     * "changebill_parentid"; null when all three are absent.
     */
    private Object getBillPkId(BillShowParameter billShowParameter) {
        Object pkId = billShowParameter.getPkId();
        if (pkId == null) {
            pkId = billShowParameter.getCustomParam("$wtc_billId$");
        }
        if (pkId == null) {
            // 变更详情跳转过来的
            pkId = billShowParameter.getCustomParam("changebill_parentid");
        }
        return pkId;
    }

    /**
     * 判断变更单的时候，确定打开的实体
     * 根据考勤人是否是当前用户来选择自己或他人的变更单实体
     *
     * @param view   视图
     * @param billDy billDy
     */
    public String  getOpenChangeViewEntity(IFormView view,
            DynamicObject billDy,
            String otherChangeEntity,
            String selfChangeEntity) {
        // The bill's applicant must be set, otherwise an exception is thrown. From the team entry
        // (billopenfrom "1" or sourceApp "teamTime"), the other-person change entity is always
        // returned. Otherwise the self change entity is returned only when the applicant equals
        // the current person.
        long personId = WTCDynamicObjectUtils
                .getBaseDataId(billDy, "personid");
        // A zero id means no applicant, and the choice of entity cannot be made.
        if (personId == 0L) {
            throw new KDBizException(
                    ResManager.loadKDString("单据考勤人的标识为空。", "BillCommonService_7",
                            "wtc-wtbs-business", new Object[0]));
        }
        FormShowParameter formShowParameter = view.getFormShowParameter();
        String billOpenFrom = (String) formShowParameter.getCustomParam("billopenfrom");
        String keySourceApp = (String) formShowParameter.getCustomParam("sourceApp");
        // 非团队入口时按考勤人是否为当前用户判断
        boolean isOpenSelf = false;
        // Both team markers are checked, so either one alone forces the other-person entity.
        if (!"1".equals(billOpenFrom) && !"teamTime".equals(keySourceApp)) {
            Long currentPersonId = BillUnifyService.getUserId(view);
            long cPersonId = currentPersonId == null ? 0 : currentPersonId;
            // A missing current person becomes 0, which never equals the non-zero applicant, so
            // the other-person entity is chosen.
            isOpenSelf = personId == cPersonId;
        }
        if (isOpenSelf) {
            return selfChangeEntity;
        }
        return otherChangeEntity;
    }
}
