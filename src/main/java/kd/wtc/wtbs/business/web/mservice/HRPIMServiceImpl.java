/*
 * Forwards person and employee queries to the hrpi services, mostly IHRPIPersonService and
 * IHRPIPersonSyncService plus the work-role, employee, depemp and charge services. Methods that
 * take large id lists first check for empty input and return an empty result without any remote
 * call. They then hand the ids to WTCBatchHandleUtils with a batch size of 1000. The helper calls
 * a private ...InBatches method with each chunk of ids plus one extra argument, so the values that
 * stay the same across chunks are packed into the small private holder classes. Each chunk's
 * results are gathered into one list created by the public method, and the adapter keeps no state
 * apart from its logger.
 */
package kd.wtc.wtbs.business.web.mservice;

import com.alibaba.fastjson.JSON;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.annotation.SdkDeprecated;
import kd.wtc.wtbs.business.servicehelper.WTCServiceHelper;
import kd.wtc.wtbs.common.helper.WTCAppContextHelper;
import kd.wtc.wtbs.common.util.WTCBatchHandleUtils;
import kd.wtc.wtbs.common.util.third.collect.Lists;

public class HRPIMServiceImpl implements IHRPIMService {

    private static final Log LOG = LogFactory.getLog(HRPIMServiceImpl.class);

    /**
     * 返回当前适配器实例
     */
    @SdkDeprecated
    public static HRPIMServiceImpl getInstance() {
        // Returns the bean held by the application context instead of constructing a new adapter.
        return WTCAppContextHelper.getBean(HRPIMServiceImpl.class);
    }

    /**
     * Holds the filter and attach entity name that every chunk of listBatchPersonAttachs sends
     * unchanged. It exists because the batch helper accepts only one extra argument besides the id
     * chunk.
     */
    private static class ParamQueryAttach {
        QFilter qFilter;
        String attachEntityName;

        public ParamQueryAttach(QFilter qFilter, String attachEntityName) {
            this.qFilter = qFilter;
            this.attachEntityName = attachEntityName;
        }
    }
    //人员ID批量查询信息批量数据
    private static class ParamIntersectDataInfo {
        /**
         * Holds the name of the IHRPIPersonSyncService method to invoke, which lets
         * listIntersectDataInfo and listIntersectBusinessInfo share one batching path.
         */
        String functionName;
        String entityName;
        String selectProperties;
        Date gteDate;
        Date lteDate;
        /**
         * This list is never split: every chunk of person ids is sent with the whole employee id
         * list.
         */
        List<Long> employeeIdList;
        Map<String, Object> paramMap;

        public ParamIntersectDataInfo(String functionName, String entityName, String selectProperties,
                                      Date gteDate, Date lteDate, List<Long> employeeIdList, Map<String, Object> paramMap) {
            this.functionName = functionName;
            this.entityName = entityName;
            this.selectProperties = selectProperties;
            this.gteDate = gteDate;
            this.lteDate = lteDate;
            this.employeeIdList = employeeIdList;
            this.paramMap = paramMap;
        }
    }
    //查询指定字段批量数据
    private static class ParamFieldsFilterInfo {
        String selectFields;
        QFilter custFilter;
        String entityName;
        /**
         * Names the field that each chunk filters with an "in" condition on its own ids.
         * custFilter is optional and is ANDed onto that condition.
         */
        String qcpProperty;

        public ParamFieldsFilterInfo(String selectFields, QFilter custFilter,
                                     String entityName, String qcpProperty) {
            this.selectFields = selectFields;
            this.custFilter = custFilter;
            this.entityName = entityName;
            this.qcpProperty = qcpProperty;
        }
    }

    @Override
    public Map<String, Object> getPersonBaseInfo(Long personId) {
        LOG.info("HRPIMServiceImpl.getPersonBaseInfo param personId{}", personId);
        // null is tested first so that the short-circuit avoids unboxing a null Long in the
        // comparison with 0. Both null and 0 return an empty map without a remote call.
        if (personId == null || 0 == personId) {
            return Collections.emptyMap();
        }

        return WTCServiceHelper.invokeHRMPService("hrpi", "IHRPIPersonService",
                "getPersonBaseInfo",
                personId);
    }

    @Override
    public Map<String, Object> getPersonModelId() {
        return WTCServiceHelper.invokeHRMPService("hrpi", "IHRPIPersonService",
                "getPersonModelId");
    }

    @Override
    public Map<String, Object> queryPersonInfoByUserIds(List<Long> userIds) {
        return WTCServiceHelper.invokeHRMPService("hrpi", "IHRPIPersonService",
                "queryPersonInfoByUserIds",
                userIds);
    }

    public Map<String, Object> queryUserInfoByPersonId(Long personId) {
        // The remote method expects a map from id type to id list. Only the "person" key is
        // filled, with a one-element list, so a null personId is sent as a list holding null.
        Map<String, List<Long>> idMaps = new HashMap<>(16);
        idMaps.put("person", Collections.singletonList(personId));

        return WTCServiceHelper.invokeHRMPService("hrpi", "IHRPIPersonService",
                "getUserIdByPersonInfo",
                idMaps);
    }

    /**
     * 批查个人信息扩展实体
     *
     * @param personIds
     * @param qFilter
     * @param attachEntityName
     * @return 个人ＩＤＴｏ扩展实体数据
     */
    @SdkDeprecated
    @Override
    public List<Map<String, Object>> listBatchPersonAttachs(List<Long> personIds, QFilter qFilter, String attachEntityName) {
        // The id list is serialised to JSON only when debug logging is enabled, which avoids that
        // cost for large lists.
        if (LOG.isDebugEnabled()) {
            LOG.debug("HRPIMServiceImpl.listBatchPersonAttachs param personIds{},qFilter{},attachEntityName{}", (personIds == null ? "NULL" : JSON.toJSONString(personIds)),
                    (qFilter == null ? "NULL" : qFilter.toString()), attachEntityName);
        }
        // An empty entity name or an empty id list returns an empty list before any remote call.
        if (HRStringUtils.isEmpty(attachEntityName) || CollectionUtils.isEmpty(personIds)) {
            return Collections.emptyList();
        }
        ParamQueryAttach paramQueryAttach = new ParamQueryAttach(qFilter, attachEntityName);
        // Starts empty and is filled by the batch helper with what listPersonAttachInBatches
        // returns for each chunk of at most 1000 ids. For example, 2500 ids give chunks of 1000,
        // 1000 and 500.
        List<Map<String, Object>> result = Lists.newArrayListWithExpectedSize(16);
        //分批查询
        WTCBatchHandleUtils.batchHandleCollection(result, personIds, 1000, paramQueryAttach, this::listPersonAttachInBatches);
        return result;
    }

    /**
     * Makes one remote call per chunk, taking the filter and entity name from the shared holder.
     */
    private List<Map<String, Object>> listPersonAttachInBatches(List<Long> personIds, ParamQueryAttach paramQueryAttach) {
        return WTCServiceHelper.invokeHRMPService("hrpi", "IHRPIPersonService",
                "listBatchPersonAttachs",
                personIds, paramQueryAttach.qFilter, paramQueryAttach.attachEntityName);
    }

    /**
     * 根据人员id查询对应岗位信息
     *
     * @param postType:岗位类型
     * @param personIds:人员id
     * @return 岗位扩展数据
     */
    @Override
    public List<Map<String, Object>> empPosOrgRelList(String postType, List<Long> personIds) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("HRPIMServiceImpl.empPosOrgRelList param postType{},personIds{}", postType, (personIds == null ? "NULL" : JSON.toJSONString(personIds)));
        }
        if (CollectionUtils.isEmpty(personIds)) {
            return Collections.emptyList();
        }
        // postType is the only value that stays fixed across chunks, so it is passed directly as
        // the extra argument without a holder.
        List<Map<String, Object>> result = Lists.newArrayListWithExpectedSize(16);
        //分批查询
        WTCBatchHandleUtils.batchHandleCollection(result, personIds, 1000, postType, this::empPosOrgRelListInBatches);
        return result;
    }

    @Override
    public List<Map<String, Object>> empPosOrgRelList(Long personId) {
        // Calls the same remote listEmpposorgrels with only the person id. There is no post type,
        // no empty check and no batching; only the argument list differs from the batched form.
        return WTCServiceHelper.invokeHRMPService("hrpi", "IHRPIPersonService",
                "listEmpposorgrels",
                personId);
    }

    private List<Map<String, Object>> empPosOrgRelListInBatches(List<Long> personIds, String postType) {
        // The remote argument order is postType first, then the id chunk, which is the reverse of
        // this method's parameter order.
        return WTCServiceHelper.invokeHRMPService("hrpi", "IHRPIPersonService",
                "listEmpposorgrels",
                postType, personIds);
    }

    /**
     * 根据人员id分批查询信息并合并
     *
     * @param entityName      实体
     * @param selectProperties 字段
     * @param gteDate         开始时间
     * @param lteDate         结束时间
     * @param personIdList
     * @param employeeIdList
     * @param paramMap
     * @return 查询合并信息
     */
    @Override
    public List<DynamicObject> listIntersectDataInfo(String entityName, String selectProperties, Date gteDate, Date lteDate, List<Long> personIdList,
                                                     List<Long> employeeIdList, Map<String, Object> paramMap) {
        // Delegates with "listIntersectDataInfo", which becomes the remote method name called on
        // IHRPIPersonSyncService.
        return listIntersectInfo("listIntersectDataInfo", entityName, selectProperties,
                gteDate, lteDate, personIdList, employeeIdList, paramMap);
    }


    private List<DynamicObject> listIntersectInfo(String functionName, String entityName, String selectProperties,
                                                  Date gteDate, Date lteDate, List<Long> personIdList,
                                                  List<Long> employeeIdList, Map<String, Object> paramMap) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("HRPIMServiceImpl.listIntersectDataInfo param entityName{},selectProperties{},gteDate{},lteDate{},personIdList{}",
                    entityName, selectProperties, gteDate, lteDate, (personIdList == null ? "NULL" : JSON.toJSONString(personIdList)));
        }

        // Returns empty when the entity name or either date is missing, or when both id lists are
        // empty. One non-empty list is enough to continue; for example, a null personIdList with
        // three employee ids passes this check.
        if (HRStringUtils.isEmpty(entityName) || null == gteDate || null == lteDate || (CollectionUtils.isEmpty(personIdList) && CollectionUtils.isEmpty(employeeIdList))) {
            return Collections.emptyList();
        }

        ParamIntersectDataInfo paramIntersectDataInfo =
                new ParamIntersectDataInfo(functionName, entityName, selectProperties, gteDate, lteDate, employeeIdList, paramMap);
        // Only personIdList is split into chunks; each chunk carries the full employeeIdList and
        // paramMap from the holder. Without persons the employees are queried in one call.
        if (CollectionUtils.isEmpty(personIdList)) {
            return listIntersectDataInfoInBatches(personIdList, paramIntersectDataInfo);
        }
        List<DynamicObject> result = Lists.newArrayListWithExpectedSize(16);
        //分批查询
        WTCBatchHandleUtils.batchHandleCollection(result, personIdList, 1000, paramIntersectDataInfo, this::listIntersectDataInfoInBatches);
        return result;
    }

    @Override
    public List<DynamicObject> listIntersectBusinessInfo(String entityName, String selectProperties, Date gteDate, Date lteDate, List<Long> personIdList,
                                                         List<Long> employeeIdList, Map<String, Object> paramMap) {
        // Takes the same path as listIntersectDataInfo, but the remote method called is
        // listIntersectBusinessInfo.
        return listIntersectInfo("listIntersectBusinessInfo", entityName, selectProperties, gteDate, lteDate, personIdList, employeeIdList, paramMap);
    }

    private List<DynamicObject> listIntersectDataInfoInBatches(List<Long> personIds, ParamIntersectDataInfo paramIntersectDataInfo) {
        // The function name stored in the holder selects which IHRPIPersonSyncService method runs
        // for this chunk.
        DynamicObject[] dynamicObjects = WTCServiceHelper.invokeHRMPService("hrpi",
                "IHRPIPersonSyncService",
                paramIntersectDataInfo.functionName,
                paramIntersectDataInfo.entityName,
                paramIntersectDataInfo.selectProperties,
                paramIntersectDataInfo.gteDate,
                paramIntersectDataInfo.lteDate,
                personIds,
                paramIntersectDataInfo.employeeIdList,
                paramIntersectDataInfo.paramMap);
        // Turns the remote array into a list so that the batch helper can gather every chunk into
        // the caller's result.
        return Arrays.stream(dynamicObjects).collect(Collectors.toList());
    }

    /**
     * 查询员工社会工龄和本公司工龄
     */
    @Override
    public List<Map<String, Object>> listIntersectDataSocialworkageAndServicelengthInfo(Date gteDate, Date lteDate, List<Long> personIdList) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("HRPIMServiceImpl.listIntersectDataSocialworkageAndServicelengthInfo param gteDate{},lteDate{},personIdList{}",
                    gteDate, lteDate, (personIdList == null ? "NULL" : JSON.toJSONString(personIdList)));
        }
        // Missing dates or an empty person list return an empty list. Otherwise all ids go to the
        // remote service in a single request, without batching.
        if (null == gteDate || null == lteDate || CollectionUtils.isEmpty(personIdList)) {
            return Collections.emptyList();
        }
        return WTCServiceHelper.invokeHRMPService("hrpi",
                "IHRPIPersonSyncService",
                "listIntersectDataSocialworkageAndServicelengthInfo",
                gteDate, lteDate, personIdList);
    }

    /**
     * 单个指定字段信息
     *
     * @param selectFields
     * @param custFilter
     * @param entityName
     * @return 查询出来的DynamicObject
     */
    @Override
    public DynamicObject[] listFieldsFilterInfo(String selectFields, QFilter custFilter, String entityName) {
        LOG.info("HRPIMServiceImpl.listFieldsFilterInfo param selectFields{},custFilter{},entityNam,entityName{}",
                selectFields, custFilter == null ? "" : custFilter.toString(), entityName);
        // Returns a new empty array, not null, when the entity or field list is missing. A null
        // custFilter is logged as an empty string and forwarded as null.
        if (HRStringUtils.isEmpty(entityName) || HRStringUtils.isEmpty(selectFields)) {
            return new DynamicObject[0];
        }
        return WTCServiceHelper.invokeHRMPService("hrpi",
                "IHRPIPersonSyncService",
                "listFieldsFilterInfo",
                selectFields, custFilter, entityName);
    }

    /**
     * 根据唯一id查询信息
     *
     * @param ids
     * @param entityName
     * @return ids对应的数据对象
     */
    @Override
    public List<DynamicObject> listInfoById(List<Long> ids, String entityName) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("HRPIMServiceImpl.listInfoById param ids{},entityName{}", (ids == null ? "NULL" : JSON.toJSONString(ids)), entityName);
        }
        // This batched query has no empty-input guard: the ids go to the batch helper as given,
        // with entityName as the extra argument.
        List<DynamicObject> result = Lists.newArrayListWithExpectedSize(16);
        //分批查询
        WTCBatchHandleUtils.batchHandleCollection(result, ids, 1000, entityName, this::listInfoByIdInBatches);
        return result;
    }

    private List<DynamicObject> listInfoByIdInBatches(List<Long> ids, String entityName) {
        DynamicObject[] dynamicObjects = WTCServiceHelper.invokeHRMPService("hrpi",
                "IHRPIPersonSyncService",
                "listInfoById",
                ids, entityName);
        // A null array from the remote side becomes an empty list, so gathering the chunk results
        // still works.
        if (dynamicObjects == null)return Collections.emptyList();
        return Arrays.stream(dynamicObjects).collect(Collectors.toList());
    }

    /**
     * 批量查指定字段数据
     *
     * @param qcpProperty  指定字段
     * @param propertyIdList id集合
     * @param selectFields 查询字段
     * @param custFilter 过滤条件
     * @param entityName 实体
     * @return 查询出来的DynamicObject
     */
    @Override
    public List<DynamicObject> listFieldsFilterInfoBatch(String qcpProperty, List<Long> propertyIdList, String selectFields,
                                                         QFilter custFilter, String entityName) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("HRPIMServiceImpl.listFieldsFilterInfoBatch param qcpProperty {},propertyIdList{},selectFields{},custFilter{},entityName{}",
                    qcpProperty, (propertyIdList == null ? "NULL" : JSON.toJSONString(propertyIdList)), selectFields, custFilter == null ? "" :
                            custFilter.toString(), entityName);
        }

        // The id list, the property, the field list and the entity name are all required;
        // custFilter alone may be null.
        if (CollectionUtils.isEmpty(propertyIdList) || HRStringUtils.isEmpty(qcpProperty) || HRStringUtils.isEmpty(selectFields) ||
                HRStringUtils.isEmpty(entityName)) {
            return Collections.emptyList();
        }

        ParamFieldsFilterInfo paramFieldsFilterInfo = new ParamFieldsFilterInfo(selectFields, custFilter, entityName, qcpProperty);
        List<DynamicObject> result = Lists.newArrayListWithExpectedSize(16);
        //分批查询
        WTCBatchHandleUtils.batchHandleCollection(result, propertyIdList, 1000, paramFieldsFilterInfo, this::listFieldsFilterInfoInBatches);
        return result;
    }

    private List<DynamicObject> listFieldsFilterInfoInBatches(List<Long> ids, ParamFieldsFilterInfo paramFieldsFilterInfo) {
        // Builds a new filter for each chunk. For example, with qcpProperty "id" and chunk [5, 6]
        // the filter is id in (5, 6), which is then ANDed with custFilter when one is set.
        QFilter qFilter = new QFilter(paramFieldsFilterInfo.qcpProperty, "in", ids);
        if (null != paramFieldsFilterInfo.custFilter) {
            // The return value of and is discarded, so the combination depends on and changing
            // qFilter itself. The same custFilter object is attached to every chunk's filter.
            qFilter.and(paramFieldsFilterInfo.custFilter);
        }
        // Calls the same remote listFieldsFilterInfo as the single query, once for each chunk.
        DynamicObject[] dynamicObjects = WTCServiceHelper.invokeHRMPService("hrpi",
                "IHRPIPersonSyncService",
                "listFieldsFilterInfo",
                paramFieldsFilterInfo.selectFields, qFilter, paramFieldsFilterInfo.entityName);
        return Arrays.stream(dynamicObjects).collect(Collectors.toList());
    }

    /**
     * 根据部门人员获取其部门及上级部门的主管或汇报对象
     *
     * @param depId 部门人员ID
     * @return 部门主管 上级部门信息 主管
     */
    @Override
    public Map<Long, List<Map<String, Object>>> getDirectSuperiorByDepempId(List<Long> depId) {
        // Sends the whole department-employee id list in one call, with no empty check and no
        // batching.
        return WTCServiceHelper.invokeHRMPService("hrpi",
                "IHRPIWorkRoleService",
                "getDirectSuperiorByDepempId",
                depId);
    }

    /**
     * 获取行政组织主管
     *
     * @param adminOrgId:行政组织id
     * @return 行政组织主管信息list
     */
    @Override
    public List<Map<String, Object>> getMainChargeByOrg(List<Long> adminOrgId) {
        return WTCServiceHelper.invokeHRMPService("hrpi",
                "IHRPIWorkRoleService",
                "getMainChargeByOrg",
                adminOrgId);
    }

    /**
     * 获取员工子集信息
     *
     * @param employeeId     :员工ID
     * @return 员工信息
     */
    @Override
    public Map<String, Object> getEmpentrel(Long employeeId) {
        return WTCServiceHelper.invokeHRMPService("hrpi",
                "IHRPIEmployeeService",
                "getEmpentrel",
                employeeId);
    }

    /**
     * 获取部门员工子信息 并结构化返回
     *
     * @param queryList 需要查询的信息
     * @return 返回结果中的data数据
     */
    @Override
    public Map<String, List<DynamicObject>> listDepEmpInfo(List<Map<String, Object>> queryList) {
        // The remote reply is a map of result sections. Only its "data" entry is returned, so
        // other entries are dropped, and a missing "data" key yields null.
        Map<String, Map<String, List<DynamicObject>>> resMap = WTCServiceHelper.invokeHRMPService("hrpi", "IHRPIDepempService",
                "listDepEmpInfo", queryList);
        return resMap.get("data");
    }

    /**
     * 根据部门人员id查询组织关系
     *
     * @param depEmpIdList  部门人员id
     * @return 组织关系信息
     */
    @Override
    public List<Map<String, Object>> listEmpOrgrels(List<Long> depEmpIdList) {
        return WTCServiceHelper.invokeHRMPService("hrpi", "IHRPIDepempService", "listEmpOrgrels", depEmpIdList);
    }

    /**
     * 批量查员工扩展数据
     *
     * @param employeeIds:员工id
     * @param qFilter             过滤条件
     * @param attachEntityName    扩展实体
     * @return List<Map>
     */
    @Override
    public List<Map<String, Object>> listBatchEmployeeAttachs(List<Long> employeeIds, QFilter qFilter, String attachEntityName) {
        // Unlike listBatchPersonAttachs, this has no empty check and no batching: all employee
        // ids, the filter and the attach entity go to the remote service in one call.
        return WTCServiceHelper.invokeHRMPService("hrpi", "IHRPIEmployeeService", "listBatchEmployeeAttachs",
                employeeIds, qFilter, attachEntityName);
    }

    /**
     * 根据人员id批量查询负责信息
     *
     * @param personIds 个人人员id
     * @param queryDate 查询日期
     */
    @Override
    public Map<Long, List<Map<String, Object>>> queryChargeByPersonId(List<Long> personIds, Date queryDate) {
        // Sends all person ids and the query date in one call; the reply maps entries to lists of
        // charge records as the remote service builds them.
        return WTCServiceHelper.invokeHRMPService("hrpi", "IHRPIChargeService", "queryChargeByPersonId",
                personIds, queryDate);
    }
}
