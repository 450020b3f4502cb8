/*
 * Declares the adapter to the hrpi services: persons, employees, employment relations, their
 * attached and historical data, superiors and charges.
 */
package kd.wtc.wtbs.business.web.mservice;

import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

/**
 * 下层服务适配器HRPIM
 */
public interface IHRPIMService {

    Map<String, Object> getPersonBaseInfo(Long personId);

    Map<String, Object> getPersonModelId();

    Map<String, Object> queryPersonInfoByUserIds(List<Long> userIds);

    List<Map<String, Object>> listBatchPersonAttachs(List<Long> personIds, QFilter qFilter, String attachEntityName);

    /**
     * Two overloads: this one takes a post type and a list of person ids, the next one a single
     * person id; both return a list of maps.
     */
    List<Map<String, Object>> empPosOrgRelList(String postType, List<Long> personIds);

    List<Map<String, Object>> empPosOrgRelList(Long personId);

    /**
     * gteDate and lteDate bound the date window, person and employee ids come as separate lists,
     * and paramMap carries further input; listIntersectBusinessInfo below takes the same
     * arguments.
     */
    List<DynamicObject> listIntersectDataInfo(String entityName, String selectProperties, Date gteDate, Date lteDate,
                                              List<Long> personIdList, List<Long> employeeIdList, Map<String, Object> paramMap);

    List<DynamicObject> listIntersectBusinessInfo(String entityName, String selectProperties, Date gteDate, Date lteDate,
                                                  List<Long> personIdList, List<Long> employeeIdList, Map<String, Object> paramMap);

    List<Map<String, Object>> listIntersectDataSocialworkageAndServicelengthInfo(Date gteDate, Date lteDate,
                                                                                 List<Long> personIdList);

    /**
     * Returns an array, while listFieldsFilterInfoBatch below returns a list and also takes
     * qcpProperty with a list of its id values.
     */
    DynamicObject[] listFieldsFilterInfo(String selectFields, QFilter custFilter, String entityName);

    List<DynamicObject> listInfoById(List<Long> ids, String entityName);

    List<DynamicObject> listFieldsFilterInfoBatch(String qcpProperty, List<Long> propertyIdList, String selectFields,
                                                  QFilter custFilter, String entityName);

    /**
     * Answers with a list of maps under each Long key.
     */
    Map<Long, List<Map<String, Object>>> getDirectSuperiorByDepempId(List<Long> depId);

    List<Map<String, Object>> getMainChargeByOrg(List<Long> adminOrgId);

    Map<String, Object> getEmpentrel(Long employeeId);

    /**
     * Takes a list of query maps and returns lists of DynamicObject under String keys.
     */
    Map<String, List<DynamicObject>> listDepEmpInfo(List<Map<String, Object>> queryList);

    List<Map<String, Object>> listEmpOrgrels(List<Long> depEmpIdList);

    List<Map<String, Object>> listBatchEmployeeAttachs(List<Long> employeeIds, QFilter qFilter, String attachEntityName);

    /**
     * Like getDirectSuperiorByDepempId, groups the maps in lists under Long keys, here for one
     * queryDate.
     */
    Map<Long, List<Map<String, Object>>> queryChargeByPersonId(List<Long> personIds, Date queryDate);
}
