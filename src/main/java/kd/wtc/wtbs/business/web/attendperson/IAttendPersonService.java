/*
 * Declares the attendance-person service: finders on the attendance-person, manage-scope,
 * department-job and other-info entities, the latest fertility record per person, and the
 * attendance-related person data over a date window or at one point in time.
 */
package kd.wtc.wtbs.business.web.attendperson;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.wtc.wtbs.business.model.attendperson.AttendPersonCurrResult;
import kd.wtc.wtbs.business.model.attendperson.AttendPersonHisResult;
import kd.wtc.wtbs.business.model.attendperson.AttendPersonOtherInfo;

/**
 * 考勤人员服务
 */
public interface IAttendPersonService {

    DynamicObject queryAttendPersonByPersonId(Long personId);

    DynamicObject[] batchQueryAttendPersonByPersonIds(Set<Long> personIds, QFilter qFilter);

    List<DynamicObject> queryCmpEmpByPersonId(Long personId);

    List<DynamicObject> queryEmpPosOrgRelByPersonId(Long personId);

    /**
     * @return 人员id -> 出生日期最晚的生育信息
     */
    Map<Long, Map<String, Object>> queryFertilityInfoByPersonId(List<Long> personIdList, QFilter qFilter);

    AttendPersonHisResult getHisAttPersonInfo(List<Long> personIdList, Date startDate, Date endDate);

    AttendPersonCurrResult getCurrentAttPerson(List<Long> personIdList);

    AttendPersonCurrResult getCurrentAttPersonByEmpRel(List<Long> personIdList, List<Long> empPosOrgRelId);

    /**
     * @param inputParam employee：员工id集合；labrelstatusprd_stop 为 TRUE 时取 enddate 为查询日期
     */
    AttendPersonCurrResult getCurrentAttPersonByEmpRelCustom(List<Long> personIdList, List<Long> empPosOrgRelId, Map<String, Object> inputParam);

    DynamicObject[] queryAttendPersonByPersonIds(List<Long> personIdList, String properties);

    Map<Long, AttendPersonOtherInfo> batchQueryAttPersonOtherInfoByPersonIds(List<Long> personIds);
}
