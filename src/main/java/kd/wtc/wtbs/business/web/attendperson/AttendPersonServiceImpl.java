/*
 * Assembles attendance-related person data from several HR record sources. It either covers a date
 * window, as time-sequenced version histories per person, or a single point in time, as one chosen
 * record per source. Both builders batch-load every source for all requested person ids up front
 * and index the rows by person, employee or record id. They then loop over the persons, copying
 * matching rows into models through the inherited gen* converters. Company, admin-org, position
 * and job details are fetched last, once for all persons, from the ids found in the
 * position-relation rows. A few simple finders on the attendance-person, managescope and depempjob
 * entities sit alongside these builders.
 */
package kd.wtc.wtbs.business.web.attendperson;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.BinaryOperator;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.business.history.service.WTCHisServiceHelper;
import kd.wtc.wtbs.business.model.attendperson.AdminOrg;
import kd.wtc.wtbs.business.model.attendperson.AttendPerson;
import kd.wtc.wtbs.business.model.attendperson.AttendPersonCurrModel;
import kd.wtc.wtbs.business.model.attendperson.AttendPersonCurrResult;
import kd.wtc.wtbs.business.model.attendperson.AttendPersonHisResult;
import kd.wtc.wtbs.business.model.attendperson.AttendPersonOtherInfo;
import kd.wtc.wtbs.business.model.attendperson.CmpEmp;
import kd.wtc.wtbs.business.model.attendperson.Company;
import kd.wtc.wtbs.business.model.attendperson.ContrWorkLoc;
import kd.wtc.wtbs.business.model.attendperson.EmpEntRel;
import kd.wtc.wtbs.business.model.attendperson.EmpJobRel;
import kd.wtc.wtbs.business.model.attendperson.Employee;
import kd.wtc.wtbs.business.model.attendperson.FertilityInfo;
import kd.wtc.wtbs.business.model.attendperson.HRPIEntityPropertyConst;
import kd.wtc.wtbs.business.model.attendperson.Job;
import kd.wtc.wtbs.business.model.attendperson.PerTsProp;
import kd.wtc.wtbs.business.model.attendperson.Position;
import kd.wtc.wtbs.business.timeseq.AbstractTimeSeqVersion;
import kd.wtc.wtbs.business.timeseq.TimeSeqBo;
import kd.wtc.wtbs.business.timeseq.TimeSeqInfoImpl;
import kd.wtc.wtbs.business.util.WTCDynamicObjectUtils;
import kd.wtc.wtbs.business.web.mservice.HAOSMServiceImpl;
import kd.wtc.wtbs.business.web.mservice.HBJMMServiceImpl;
import kd.wtc.wtbs.business.web.mservice.HBPMMServiceImpl;
import kd.wtc.wtbs.business.web.mservice.HRPIMServiceImpl;
import kd.wtc.wtbs.common.enums.AttendPersonInitEnum;
import kd.wtc.wtbs.common.helper.WTCAppContextHelper;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.third.collect.Lists;
import kd.wtc.wtbs.common.util.third.collect.Maps;
import kd.wtc.wtbs.common.util.third.util.StringUtils;

/**
 * <p> 考勤人员业务实现
 * </p>
 */
public class AttendPersonServiceImpl extends AttendPersonInitQueryAbstractService implements IAttendPersonService {
    private static final String KEY_BIRTHDAY = "birthday";
    private static final Log LOG = LogFactory.getLog(AttendPersonServiceImpl.class);
    /**
     * Helper bound to the wtp_attendperson entity. It backs the person-id lookups and the
     * earliest/latest attendance dates merged into the history result.
     */
    private static final HRBaseServiceHelper attPersonHelper = new HRBaseServiceHelper("wtp_attendperson");

    /**
     * Helper bound to the wtp_depempjob entity. It is used only by queryEmpPosOrgRelByPersonId.
     */
    private static final HRBaseServiceHelper depEmpJobPersonHelper = new HRBaseServiceHelper("wtp_depempjob");

    /**
     * Helper bound to the wtp_managescope entity. It is used only by queryCmpEmpByPersonId.
     */
    private static final HRBaseServiceHelper manageScopeHelper = new HRBaseServiceHelper("wtp_managescope");

    /**
     * Returns the instance registered with WTCAppContextHelper instead of constructing one, so
     * callers get whatever bean the application context manages.
     */
    public static AttendPersonServiceImpl getInstance() {
        return WTCAppContextHelper.getBean(AttendPersonServiceImpl.class);
    }

    /**
     * 根据人员id查询考勤人员
     *
     * @param personId 人员id
     * @return 考勤人员
     */
    @Override
    public DynamicObject queryAttendPersonByPersonId(Long personId) {
        // Matches a single person id exactly. loadDynamicObject yields one record, so this suits
        // callers that expect at most one attendance person per person.
        QFilter[] qFilters = {new QFilter("person", QCP.equals, personId)};
        return attPersonHelper.loadDynamicObject(qFilters);
    }

    /**
     * 根据人员身份识别批量查询考勤人员
     *
     * @param personIds 人员id
     * @return 考勤人员数组
     */
    @Override
    public DynamicObject[] batchQueryAttendPersonByPersonIds(Set<Long> personIds, QFilter qFilter) {
        // The caller's filter is combined with the person-id IN filter. getHisAttPersonInfo passes
        // null for qFilter here.
        QFilter[] qFilters = {qFilter, new QFilter("person", QCP.in, personIds)};
        return attPersonHelper.loadDynamicObjectArray(qFilters);
    }

    /**
     * 根据人员id查询管理范围
     *
     * @param personId 人员id
     * @return 管理范围集合
     */
    @Override
    public List<DynamicObject> queryCmpEmpByPersonId(Long personId) {
        // Matches the attperson field against the given id. Arrays.asList wraps the loaded array
        // in a fixed-size list, so callers cannot add or remove elements.
        QFilter[] qFilters = {new QFilter("attperson", QCP.equals, personId)};
        return Arrays.asList(manageScopeHelper.loadDynamicObjectArray(qFilters));
    }

    /**
     * 根据人员id查询任职组织信息
     *
     * @return 任职组织信息集合
     */
    @Override
    public List<DynamicObject> queryEmpPosOrgRelByPersonId(Long personId) {
        // Same attperson match as queryCmpEmpByPersonId, but on the depempjob entity. The returned
        // list is again fixed-size.
        QFilter[] qFilters = {new QFilter("attperson", QCP.equals, personId)};
        return Arrays.asList(depEmpJobPersonHelper.loadDynamicObjectArray(qFilters));
    }

    /**
     * 按人员基本信息id批量查询生育信息
     *
     * @param personIdList 人员id
     * @return 人员生育信息map
     */
    @Override
    public Map<Long, Map<String, Object>> queryFertilityInfoByPersonId(List<Long> personIdList, QFilter qFilter) {
        // The caller's filter is forwarded with the fertility attachment entity. Rows without a
        // person_id are dropped below, because they cannot be keyed.
        HRPIMServiceImpl hrPimService = HRPIMServiceImpl.getInstance();
        List<Map<String, Object>> fertilityInfo = hrPimService.listBatchPersonAttachs(personIdList, qFilter, "hrpi_fertilityinfo");
        // Collapses several fertility rows of one person into the one with the latest birthday.
        return fertilityInfo.stream().filter(info -> info.get("person_id") != null)
                .collect(Collectors.toMap(info -> (Long) info.get("person_id"), Function.identity(), (a, b) -> {
                    // A row with no birthday always loses to the other row. If both lack a
                    // birthday, b is returned.
                    if (a.get(KEY_BIRTHDAY) == null) {
                        return b;
                    }

                    if (b.get(KEY_BIRTHDAY) == null) {
                        return a;
                    }

                    // When birthdays are equal, after() is false and b wins. For example, with a
                    // at time 5 and b at time 3, a is kept.
                    return ((Date) a.get(KEY_BIRTHDAY)).after(((Date) b.get(KEY_BIRTHDAY))) ? a : b;
                }));
    }

    /**
     * 查询人员集合在时间段内的考勤相关信息
     *
     * @param personIdList 人员id
     * @param startDate    开始时间
     * @param endDate      结束时间
     * @return 考勤人员集合
     */
    @Override
    public AttendPersonHisResult getHisAttPersonInfo(List<Long> personIdList, Date startDate, Date endDate) {
        // An empty result object is returned, not null, whenever input is missing. Callers can
        // therefore read it without a null check.
        AttendPersonHisResult attendPersonHisResult = new AttendPersonHisResult();
        // A null or empty id list, or either missing window bound, skips every query below.
        if (CollectionUtils.isEmpty(personIdList) || startDate == null || endDate == null) {
            return attendPersonHisResult;
        }
        HRPIMServiceImpl hrpimService = HRPIMServiceImpl.getInstance();
        // Person base records are fetched by id with the shared PERSON_SELECT_FIELDS column list.
        List<DynamicObject> personBaseInfo = hrpimService.listFieldsFilterInfoBatch("id", personIdList, StringUtils.join(Arrays.asList(HRPIEntityPropertyConst.PERSON_SELECT_FIELDS), ","), null, "hrpi_person");

        // Indexes base records by id. A duplicate id keeps the first record, and records without
        // an id are skipped.
        Map<Long, DynamicObject> personBaseInfoToMap = personBaseInfo.stream()
                .filter(info -> info.get("id") != null)
                .collect(Collectors.toMap(info -> (Long) info.get("id"), Function.identity(), (a, b) -> a));

        // Fertility rows are loaded once and indexed twice: grouped into full lists for
        // setFertilityInfoList, and reduced to one row per person for setFertilityInfo.
        List<Map<String, Object>> fertilityInfo = hrpimService.listBatchPersonAttachs(personIdList, null, "hrpi_fertilityinfo");
        Map<Long, List<Map<String, Object>>> allFertilityInfoToMap = fertilityInfo.stream()
                .filter(info -> info.get("person_id") != null)
                .collect(Collectors.groupingBy(info -> (Long) info.get("person_id")));
        // Picks the row with the later birthday. A missing birthday counts as time 0, and a tie
        // keeps map1. Example: map1 has no birthday (0) and map2 has 10, so map2 wins. This tie
        // rule differs from queryFertilityInfoByPersonId, where a tie keeps the second row.
        BinaryOperator<Map<String, Object>> mergerFun = (map1, map2) -> {
            long time1 = 0;
            long time2 = 0;
            if (map1.get(KEY_BIRTHDAY) != null) {
                time1 = ((Date) map1.get(KEY_BIRTHDAY)).getTime();
            }
            if (map2.get(KEY_BIRTHDAY) != null) {
                time2 = ((Date) map2.get(KEY_BIRTHDAY)).getTime();
            }
            return time1 >= time2 ? map1 : map2;
        };
        Map<Long, Map<String, Object>> fertilityInfoToMap = fertilityInfo.stream()
                .filter(info -> info.get("person_id") != null)
                .collect(Collectors.toMap(info -> (Long) info.get("person_id"), Function.identity(), mergerFun));

        // Non-time-sequenced person properties keep only the first row seen per person.
        List<Map<String, Object>> perNotProp = hrpimService.listBatchPersonAttachs(personIdList, null, "hrpi_pernontsprop");
        Map<Long, Map<String, Object>> perNotPropToMap = perNotProp.stream()
                .filter(info -> info.get("person_id") != null)
                .collect(Collectors.toMap(info -> (Long) info.get("person_id"), Function.identity(), (a, b) -> a));

        // The time-sequenced sources below are each queried for records intersecting
        // startDate..endDate, then grouped into full lists per person id. This preserves every
        // version inside the window.
        List<DynamicObject> perPropArr = hrpimService.listIntersectDataInfo("hrpi_pertsprop", StringUtils.join(Arrays.asList(HRPIEntityPropertyConst.PERTSPROP_FIELDS), ","), startDate, endDate, personIdList, null, null);
        Map<Long, List<DynamicObject>> perPropGroupBy = perPropArr.stream().collect(Collectors.groupingBy(d -> d.getLong("person.id")));
        List<DynamicObject> contrWorkLocArr = hrpimService.listIntersectDataInfo("hrpi_contrworkloc", StringUtils.join(Arrays.asList(HRPIEntityPropertyConst.CONTRWORKLOC_FIELDS), ","), startDate, endDate, personIdList, null, null);
        Map<Long, List<DynamicObject>> contrWorkLocArrGroupBy = contrWorkLocArr.stream().collect(Collectors.groupingBy(d -> d.getLong("person.id")));
        List<DynamicObject> employeeArr = hrpimService.listIntersectDataInfo("hrpi_employee", StringUtils.join(Arrays.asList(HRPIEntityPropertyConst.EMPLOYEE_FIELDS), ","), startDate, endDate, personIdList, null, null);
        Map<Long, List<DynamicObject>> employeeGroupBy = employeeArr.stream().collect(Collectors.groupingBy(d -> d.getLong("person.id")));

        // Department-employee rows are keyed by their own record id, not by person.
        // setEmpPosOrgRelData can then resolve them by id; a duplicate id keeps the first row.
        List<DynamicObject> depempArr = hrpimService.listIntersectBusinessInfo("hrpi_depemp", StringUtils.join(Arrays.asList(HRPIEntityPropertyConst.DEPEMP_FIELDS), ","), startDate, endDate, personIdList, null, null);
        Map<Long, DynamicObject> depempGroupBy = depempArr.stream().collect(Collectors.toMap(d -> d.getLong("id"), Function.identity(), (o1, o2) -> o1));

        List<DynamicObject> empentrelArr = hrpimService.listIntersectDataInfo("hrpi_empentrel", StringUtils.join(Arrays.asList(HRPIEntityPropertyConst.EMPENTREL_FIELDS), ","), startDate, endDate, personIdList, null, null);
        Map<Long, List<DynamicObject>> empentrelGroupBy = empentrelArr.stream().collect(Collectors.groupingBy(d -> d.getLong("person.id")));

        // Trial periods are queried by person without a date window, unlike the sources around
        // them.
        QFilter personQFilter = new QFilter("person", QCP.in, personIdList);
        DynamicObject[] trialPeriodArr = hrpimService.listFieldsFilterInfo(StringUtils.join(Arrays.asList(HRPIEntityPropertyConst.TRIALPERIOD_FIELDS),
                ","), personQFilter, "hrpi_trialperiod");
        // Trial periods are keyed by employee id, so the employee loop can look them up by the
        // employee's bid. For duplicates, the row with the later or equal bsed wins; an equal bsed
        // keeps the first.
        Map<Long, DynamicObject> trialPeriodGroupBy = Arrays.stream(trialPeriodArr).collect(Collectors.toMap(d -> d.getLong("employee.id"), Function.identity(), (item1, item2) -> item1.getDate("bsed").compareTo(item2.getDate("bsed")) >= 0 ? item1 : item2));

        // Employee job relations are grouped by person here. Inside the loop they are narrowed to
        // one employee at a time.
        List<DynamicObject> empJobRelArr = hrpimService.listIntersectDataInfo("hrpi_empjobrel", StringUtils.join(Arrays.asList(HRPIEntityPropertyConst.EMPJOBREL_FIELDS), ","), startDate, endDate, personIdList, null, null);
        Map<Long, List<DynamicObject>> empJobRelGroupBy = empJobRelArr.stream().collect(Collectors.groupingBy(d -> d.getLong("person.id")));

        List<DynamicObject> cpmepmArr = hrpimService.listIntersectDataInfo("hrpi_cmpemp", StringUtils.join(Arrays.asList(HRPIEntityPropertyConst.CPMEPM_FIELDS), ","), startDate, endDate, personIdList, null, null);
        Map<Long, List<DynamicObject>> cpmepmGroupBy = cpmepmArr.stream().collect(Collectors.groupingBy(d -> d.getLong("person.id")));

        // Position-organization relations are grouped by cmpemp id rather than person id.
        // setEmpPosOrgRelData receives them together with each person's CmpEmp list.
        List<DynamicObject> empPosOrgRelArr = hrpimService.listIntersectDataInfo("hrpi_empposorgrel", StringUtils.join(Arrays.asList(HRPIEntityPropertyConst.EMPPOSORGREL_FIELDS), ","), startDate, endDate, personIdList, null, null);
        Map<Long, List<DynamicObject>> empPosOrgRelGroupBy = empPosOrgRelArr.stream().collect(Collectors.groupingBy(d -> d.getLong("cmpemp.id")));

        // The expected size of 16 is only an initial capacity. The list grows to one entry per
        // distinct person id.
        List<AttendPerson> attendPeopleList = Lists.newArrayListWithExpectedSize(16);
        // The set removes duplicate ids, so each person is built once. The result order follows
        // the set's iteration order, not the input order.
        HashSet<Long> personIdSet = new HashSet<>(personIdList);
        // 考勤人员信息
        DynamicObject[] attendPersonDys = batchQueryAttendPersonByPersonIds(personIdSet, null);
        // Attendance-person records are keyed by their person base-data id. A duplicate keeps the
        // first, and the loop reads only its earliest and latest attendance dates.
        Map<Long, DynamicObject> attendPersonMap = Arrays.stream(attendPersonDys)
                .collect(Collectors.toMap(dy -> WTCDynamicObjectUtils.getBaseDataId(dy, "person"), dy -> dy, (o1, o2) -> o1));
        for (Long personId : personIdSet) {
            // The Boolean.TRUE passed here is the starting state. The catch block below switches
            // it to failed.
            AttendPerson attendPerson = new AttendPerson(Boolean.TRUE);
            // currentType records the stage reached. If any step throws, the catch block logs it
            // and stores it as the person's exception type.
            AttendPersonInitEnum currentType = AttendPersonInitEnum.EMPLOYEE;
            try {
                // genPerson receives null when the person has no base record. Any exception it
                // raises is recorded under the initial EMPLOYEE stage.
                attendPerson.setPerson(genPerson(personBaseInfoToMap.get(personId)));
                // Employee versions are built twice: as a map keyed by id for per-employee
                // enrichment, and as one combined TimeSeqBo for setEmployeeList.
                Map<Long, TimeSeqBo<Employee>> employeeMap = getEntityTimeSeqBoMap(employeeGroupBy, personId, this::genEmployee);
                attendPerson.setEmployeeMap(employeeMap);
                TimeSeqBo<Employee> employeeTimeSeqBoList = getEntityTimeSeqBo(employeeGroupBy, personId, this::genEmployee);
                attendPerson.setEmployeeList(employeeTimeSeqBoList);

                // Each employee's versions receive the relations that belong to that employee
                // only. These are entity relation, trial period, work location and job relation.
                for (TimeSeqBo<Employee> value : employeeMap.values()) {
                    List<Employee> versions = value.getVersions();
                    if (WTCCollections.isEmpty(versions)) {
                        continue;
                    }
                    // The first version's bid identifies the employee. Relation rows are matched
                    // against it, and trial periods are looked up by it.
                    long employeeId = versions.get(0).getBid();
                    if (empentrelGroupBy != null) {
                        List<DynamicObject> empentrelDyList = empentrelGroupBy.get(personId);
                        if (kd.bos.util.CollectionUtils.isNotEmpty(empentrelDyList)) {
                            // Filters the person's rows to this employee, then groups them by
                            // person again. This yields a map with at most this person's key,
                            // which is the shape getEntityTimeSeqBoMap expects.
                            Map<Long, List<DynamicObject>> entRelMap = empentrelGroupBy.get(personId).stream()
                                    .filter(entityDy -> employeeId == WTCDynamicObjectUtils.getBaseDataId(entityDy, "employee"))
                                    .collect(Collectors.groupingBy(dy -> WTCDynamicObjectUtils.getBaseDataId(dy, "person")));
                            currentType = AttendPersonInitEnum.EMPENTREL;
                            Map<Long, TimeSeqBo<EmpEntRel>> entRelTimeSeqBoMap = getEntityTimeSeqBoMap(entRelMap, personId, this::genEmpEntRel);
                            // The same map instance is attached to every version of the employee,
                            // so the versions share it rather than each holding a copy.
                            versions.forEach(versionData -> versionData.setEmpEntRelMap(entRelTimeSeqBoMap));
                        }
                    }
                    // The trial period keyed by this employee's bid is converted once per version.
                    // Each version therefore gets its own TrialPeriod object.
                    if (trialPeriodGroupBy != null) {
                        DynamicObject trialPeriodDynamicObject = trialPeriodGroupBy.get(employeeId);
                        if (trialPeriodDynamicObject != null) {
                            versions.forEach(versionData -> versionData.setTrialPeriod(genTrialPeriod(trialPeriodDynamicObject)));
                        }
                    }
                    // Uses the same filter-and-regroup step as the entity relation above, applied
                    // to contracted work locations.
                    if (contrWorkLocArrGroupBy != null) {
                        List<DynamicObject> contrWorkLocDyList = contrWorkLocArrGroupBy.get(personId);
                        if (kd.bos.util.CollectionUtils.isNotEmpty(contrWorkLocDyList)) {
                            Map<Long, List<DynamicObject>> contrWorkLocMap = contrWorkLocArrGroupBy.get(personId).stream()
                                    .filter(entityDy -> employeeId == WTCDynamicObjectUtils.getBaseDataId(entityDy, "employee"))
                                    .collect(Collectors.groupingBy(dy -> WTCDynamicObjectUtils.getBaseDataId(dy, "person")));
                            currentType = AttendPersonInitEnum.CONTRWORKLOC;
                            Map<Long, TimeSeqBo<ContrWorkLoc>> contrWorkLocTimeSeqBoMap = getEntityTimeSeqBoMap(contrWorkLocMap, personId, this::genContrWorkLoc);
                            versions.forEach(versionData -> versionData.setContrWorkLocMap(contrWorkLocTimeSeqBoMap));
                        }
                    }

                    // Uses the same step for job relations. Versions get only this employee's job
                    // relations, while the person-level map set later covers all of them.
                    if (empJobRelGroupBy != null) {
                        List<DynamicObject> empJobRelDyList = empJobRelGroupBy.get(personId);
                        if (kd.bos.util.CollectionUtils.isNotEmpty(empJobRelDyList)) {
                            Map<Long, List<DynamicObject>> empJobRelGroupMap = empJobRelGroupBy.get(personId).stream()
                                    .filter(entityDy -> employeeId == WTCDynamicObjectUtils.getBaseDataId(entityDy, "employee"))
                                    .collect(Collectors.groupingBy(dy -> WTCDynamicObjectUtils.getBaseDataId(dy, "person")));
                            currentType = AttendPersonInitEnum.EMPJOBREL;
                            Map<Long, TimeSeqBo<EmpJobRel>> tempEmpJobRelGroupMap = getEntityTimeSeqBoMap(empJobRelGroupMap, personId, this::genEmpJobRel);
                            versions.forEach(versionData -> versionData.setEmpJobRelMap(tempEmpJobRelGroupMap));
                        }
                    }
                }

                // The person's single fertility record is the latest-birthday row chosen by
                // mergerFun. genFertilityInfo receives null when the person has none.
                currentType = AttendPersonInitEnum.FERTILITYINFO;
                Map<String, Object> fertilityInfoMap = fertilityInfoToMap.get(personId);
                attendPerson.setFertilityInfo(genFertilityInfo(fertilityInfoMap));
                // The full fertility list is set only when rows exist. Otherwise the model keeps
                // whatever default AttendPerson gives it.
                List<Map<String, Object>> fertilityInfoList = allFertilityInfoToMap.get(personId);
                if (kd.bos.util.CollectionUtils.isNotEmpty(fertilityInfoList)) {
                    List<FertilityInfo> curFertilityInfoList = fertilityInfoList.stream().map(this::genFertilityInfo).collect(Collectors.toList());
                    attendPerson.setFertilityInfoList(curFertilityInfoList);
                }

                // genPerNonTsProp receives null when the person has no non-time-sequenced property
                // row.
                Map<String, Object> perNotPropMap = perNotPropToMap.get(personId);
                attendPerson.setPerNonTsProp(genPerNonTsProp(perNotPropMap));
                currentType = AttendPersonInitEnum.PERNONTSPROP;

                // The person-level lists below use all rows of the person across every employee,
                // unlike the per-employee maps built inside the loop.
                TimeSeqBo<PerTsProp> perTsPropTimeSeqBoList = getEntityTimeSeqBo(perPropGroupBy, personId, this::genPerTsProp);
                attendPerson.setPerTsPropList(perTsPropTimeSeqBoList);

                currentType = AttendPersonInitEnum.CONTRWORKLOC;
                TimeSeqBo<ContrWorkLoc> contrWorkLocTimeSeqBoList = getEntityTimeSeqBo(contrWorkLocArrGroupBy, personId, this::genContrWorkLoc);
                attendPerson.setContrWorkLocList(contrWorkLocTimeSeqBoList);

                currentType = AttendPersonInitEnum.EMPENTREL;
                TimeSeqBo<EmpEntRel> empEntRelTimeSeqBoList = getEntityTimeSeqBo(empentrelGroupBy, personId, this::genEmpEntRel);
                attendPerson.setEmpEntRelList(empEntRelTimeSeqBoList);

                currentType = AttendPersonInitEnum.EMPJOBREL;
                // The person-level job relation map is keyed like the other getEntityTimeSeqBoMap
                // results. Unlike the per-version maps, it is not filtered by employee.
                Map<Long, TimeSeqBo<EmpJobRel>> empJobRelTimeSeqBoMap = getEntityTimeSeqBoMap(empJobRelGroupBy, personId, this::genEmpJobRel);
                attendPerson.setEmpJobRelMap(empJobRelTimeSeqBoMap);

                // cmpEmp
                List<DynamicObject> manageScopesDyList = cpmepmGroupBy.get(personId);
                // Persons with no cmpemp rows get neither a CmpEmp map nor position-organization
                // relation data.
                if (manageScopesDyList != null) {
                    List<CmpEmp> cmpEmpList = getCmpEmpList(manageScopesDyList);
                    currentType = AttendPersonInitEnum.CMPEMP;
                    // The CmpEmp list is converted first, so that the same list drives both the
                    // time-sequence map and setEmpPosOrgRelData.
                    Map<Long, TimeSeqBo<CmpEmp>> cmpEmpMaps = getLongTimeSeqBoMap(cmpEmpList);
                    attendPerson.setCmpEmpMap(cmpEmpMaps);
                    currentType = AttendPersonInitEnum.EMPPOSORGREL;
                    // Links each CmpEmp to its position-organization relations, using the
                    // cmpemp-keyed groups and the depemp rows keyed by id.
                    setEmpPosOrgRelData(empPosOrgRelGroupBy, attendPerson, cmpEmpList, depempGroupBy);
                }

                // 考勤人员
                if (attendPersonMap.get(personId) != null) {
                    // Attendance dates come from the attendance-person entity, not from the HR
                    // sources. A person without that record keeps no dates.
                    DynamicObject personInfo = attendPersonMap.get(personId);
                    attendPerson.setEarliestAttendDate(personInfo.getDate("earliestattenddate"));
                    attendPerson.setLatestAttendDate(personInfo.getDate("latestattenddate"));
                }
            } catch (Exception exception) {
                // Exceptions are swallowed per person, so one bad person does not stop the batch.
                // The log carries the stage number reached.
                LOG.warn("AttendPerson init error personId = {},exceptionType = {}", personId, currentType.getNumber());
                LOG.warn(exception);
                // The person is still added to the result below, marked failed, with partially
                // filled data.
                attendPerson.setInitSuccess(Boolean.FALSE);
                attendPerson.setExceptionType(currentType.getNumber());
            }
            // Every distinct person id yields exactly one entry, whether it succeeded or failed.
            attendPeopleList.add(attendPerson);
        }
        // The org, position and job ids are collected from all position-organization relation rows
        // across all persons. Each service is then called once for the whole batch.
        Set<Long> companySet = empPosOrgRelArr.stream().map(dynamicObject -> dynamicObject.getLong("company.id")).collect(Collectors.toSet());
        Set<Long> adminOrgSet = empPosOrgRelArr.stream().map(dynamicObject -> dynamicObject.getLong("adminorg.id")).collect(Collectors.toSet());
        Set<Long> positionSet = empPosOrgRelArr.stream().map(dynamicObject -> dynamicObject.getLong("position.id")).collect(Collectors.toSet());
        Set<Long> jobSet = empPosOrgRelArr.stream().map(dynamicObject -> dynamicObject.getLong("job.id")).collect(Collectors.toSet());
        HAOSMServiceImpl instanceHaos = HAOSMServiceImpl.getInstance();
        // Each service result, keyed by business object id, is converted into a map of TimeSeqBo
        // versions through getTimeSeqBoMap and the matching gen* converter.
        attendPersonHisResult.setCompanyMap(getTimeSeqBoMap(instanceHaos.batchGetOrgInfo(startDate, endDate, new ArrayList<>(companySet)), this::genCompany));
        attendPersonHisResult.setAdminOrgMap(getTimeSeqBoMap(instanceHaos.batchGetOrgInfo(startDate, endDate, new ArrayList<>(adminOrgSet)), this::genAdminOrg));
        attendPersonHisResult.setPositionMap(getTimeSeqBoMap(HBPMMServiceImpl.getInstance().queryPositionHisVersion(startDate, endDate, new ArrayList<>(positionSet)), this::genPosition));
        attendPersonHisResult.setJobMap(getTimeSeqBoMap(HBJMMServiceImpl.getInstance().getJobVersionChangeInfoByEventId(startDate, endDate, new ArrayList<>(jobSet)), this::genJob));
        attendPersonHisResult.setAttendPeople(attendPeopleList);
        // Serializing the whole result is costly, so it happens only when debug logging is
        // enabled.
        if (LOG.isDebugEnabled()) {
            LOG.debug("getHisAttPersonInfo AttendPersonHisResult{}", JSON.toJSONString(attendPersonHisResult));
        }
        return attendPersonHisResult;
    }

    /**
     * 查询人员当前考勤相关信息
     *
     * @param personIdList 人员id
     * @return 考勤人员集合
     */
    @Override
    public AttendPersonCurrResult getCurrentAttPerson(List<Long> personIdList) {
        return getCurrentAttPersonByEmpRel(personIdList, null);
    }

    /**
     * 查询人员当前考勤相关信息
     *
     * @param personIdList 人员id
     * @return 考勤人员集合
     */
    @Override
    public AttendPersonCurrResult getCurrentAttPersonByEmpRel(List<Long> personIdList, List<Long> empPosOrgRelId) {
        return getCurrentAttPersonByEmpRelCustom(personIdList, empPosOrgRelId, null);
    }

    /**
     * 查询人员当前考勤相关信息
     *
     * @param personIdList 人员id
     * @return 考勤人员集合
     */
    @Override
    public AttendPersonCurrResult getCurrentAttPersonByEmpRelCustom(List<Long> personIdList,
                                                                    List<Long> empPosOrgRelId, Map<String, Object> inputParam) {
        // An empty or null id list returns an empty result without querying anything.
        AttendPersonCurrResult attendPersonCurrResult = new AttendPersonCurrResult();
        if (CollectionUtils.isEmpty(personIdList)) {
            return attendPersonCurrResult;
        }
        // Removes duplicate ids before querying, so each person appears once in the loop. Because
        // the ids pass through a HashSet, their order is not the caller's.
        Set<Long> personIdSet = new HashSet<>(personIdList);
        personIdList = new ArrayList<>(personIdSet);
        // The optional employee list from inputParam narrows several queries to those employees.
        // It stays null when the entry is absent or empty.
        List<Long> employeeList = null;
        if (inputParam != null && inputParam.get("employee") != null && WTCCollections.isNotEmpty((List<Long>) inputParam.get("employee"))) {
            employeeList = (List<Long>) inputParam.get("employee");
        }
        // Queries use the current time as a single-point window. The exception is inputParam
        // carrying labrelstatusprd_stop set to TRUE, in which case its enddate value replaces the
        // current time.
        Date currentDate = new Date();
        if (WTCCollections.isNotEmpty(inputParam) && Boolean.TRUE.equals(inputParam.get("labrelstatusprd_stop"))
        ) {
            currentDate = (Date) inputParam.get("enddate");
        }
        // The capacity is taken after deduplication, so it matches the number of models built.
        List<AttendPersonCurrModel> attendPersonCurrModels = Lists.newArrayListWithExpectedSize(personIdList.size());
        HRPIMServiceImpl hrpimService = HRPIMServiceImpl.getInstance();
        List<DynamicObject> personBaseInfo = hrpimService.listFieldsFilterInfoBatch("id", personIdList, StringUtils.join(Arrays.asList(HRPIEntityPropertyConst.PERSON_SELECT_FIELDS), ","), null, "hrpi_person");

        Map<Long, DynamicObject> personBaseInfoToMap = personBaseInfo.stream()
                .filter(info -> info.get("id") != null)
                .collect(Collectors.toMap(info -> (Long) info.get("id"), Function.identity(), (a, b) -> a));
        List<Map<String, Object>> fertilityInfo = hrpimService.listBatchPersonAttachs(personIdList, null, "hrpi_fertilityinfo");
        // Reduces fertility rows to the one with the latest birthday. If only one row has a
        // birthday, that row wins. If neither has one, or the birthdays are equal, b is kept.
        Map<Long, Map<String, Object>> fertilityInfoToMap = fertilityInfo.stream()
                .filter(info -> info.get("person_id") != null)
                .collect(Collectors.toMap(info -> (Long) info.get("person_id"), Function.identity(),
                        (a, b) -> {
                            Date aBirthday = (Date) a.get(KEY_BIRTHDAY);
                            Date bBirthday = (Date) b.get(KEY_BIRTHDAY);
                            if (aBirthday == null || bBirthday == null) {
                                return bBirthday == null && aBirthday != null ? a : b;
                            }
                            return aBirthday.after(bBirthday) ? a : b;
                        }));
        // The full fertility list per person is kept for setFertilityInfoList, alongside the
        // single chosen row.
        Map<Long, List<Map<String, Object>>> fertilityInfoGroupBy = fertilityInfo.stream()
                .filter(info -> info.get("person_id") != null)
                .collect(Collectors.groupingBy(info -> (Long) info.get("person_id")));

        List<Map<String, Object>> perNotProp = hrpimService.listBatchPersonAttachs(personIdList, null, "hrpi_pernontsprop");
        Map<Long, Map<String, Object>> perNotPropToMap = perNotProp.stream()
                .filter(info -> info.get("person_id") != null)
                .collect(Collectors.toMap(info -> (Long) info.get("person_id"), Function.identity(), (a, b) -> a));

        // Every time-sequenced source here intersects the single instant currentDate and keeps one
        // row per person. Where several match, the row with the later or equal bsed wins; equal
        // keeps the first.
        List<DynamicObject> perPropArr = hrpimService.listIntersectDataInfo("hrpi_pertsprop", StringUtils.join(Arrays.asList(HRPIEntityPropertyConst.PERTSPROP_FIELDS), ","), currentDate, currentDate, personIdList, null, null);
        Map<Long, DynamicObject> perPropGroupBy = perPropArr.stream().collect(Collectors.toMap(d -> d.getLong("person.id"), Function.identity(), (item1, item2) -> item1.getDate("bsed").compareTo(item2.getDate("bsed")) >= 0 ? item1 : item2));
        // Work location, entity relation, job relation, position-organization and cmpemp queries
        // receive employeeList as an extra restriction. Person properties and employee records do
        // not.
        List<DynamicObject> contrWorkLocArr = hrpimService.listIntersectDataInfo("hrpi_contrworkloc", StringUtils.join(Arrays.asList(HRPIEntityPropertyConst.CONTRWORKLOC_FIELDS), ","), currentDate, currentDate, personIdList, employeeList, null);
        Map<Long, DynamicObject> contrWorkLocArrGroupBy = contrWorkLocArr.stream().collect(Collectors.toMap(d -> d.getLong("person.id"), Function.identity(), (item1, item2) -> item1.getDate("bsed").compareTo(item2.getDate("bsed")) >= 0 ? item1 : item2));
        List<DynamicObject> employeeArr = hrpimService.listIntersectDataInfo("hrpi_employee", StringUtils.join(Arrays.asList(HRPIEntityPropertyConst.EMPLOYEE_FIELDS), ","), currentDate, currentDate, personIdList, null, null);
        // The employee list is copied into a final local so the stream lambda below can capture
        // it.
        final List<Long> finalEmployeeList = employeeList;
        // Employee records are restricted to the listed employees by boid. With no list, every
        // employee record of the person stays.
        if (WTCCollections.isNotEmpty(employeeList)) {
            Set<Long> employeeSetFilter = new HashSet<>(employeeList);
            employeeArr.removeIf(d -> !employeeSetFilter.contains(d.getLong("boid")));
        }
        // Keeps one employee per person: the one with the later or equal startdate, where equal
        // keeps the first.
        Map<Long, DynamicObject> employeeGroupBy = employeeArr.stream().filter(dy -> kd.bos.util.CollectionUtils.isEmpty(finalEmployeeList) || finalEmployeeList.contains(dy.getLong("boid"))).collect(Collectors.toMap(d -> d.getLong("person.id"), Function.identity(),
                (item1, item2) -> item1.getDate("startdate").compareTo(item2.getDate("startdate")) >= 0 ? item1 : item2));
        List<DynamicObject> empentrelArr = hrpimService.listIntersectDataInfo("hrpi_empentrel", StringUtils.join(Arrays.asList(HRPIEntityPropertyConst.EMPENTREL_FIELDS), ","), currentDate, currentDate, personIdList, employeeList, null);
        Map<Long, DynamicObject> empentrelGroupBy = empentrelArr.stream().collect(Collectors.toMap(d -> d.getLong("person.id"), Function.identity(), (item1, item2) -> item1.getDate("bsed").compareTo(item2.getDate("bsed")) >= 0 ? item1 : item2));

        // Trial periods are again queried without a date window. Here they are keyed by person id,
        // not employee id as in the history method.
        QFilter personQFilter = new QFilter("person", QCP.in, personIdList);
        DynamicObject[] trialPeriodArr = hrpimService.listFieldsFilterInfo(StringUtils.join(Arrays.asList(HRPIEntityPropertyConst.TRIALPERIOD_FIELDS),
                ","), personQFilter, "hrpi_trialperiod");
        Map<Long, DynamicObject> trialPeriodGroupBy = Arrays.stream(trialPeriodArr).collect(Collectors.toMap(d -> d.getLong("person.id"), Function.identity(), (item1, item2) -> item1.getDate("bsed").compareTo(item2.getDate("bsed")) >= 0 ? item1 : item2));

        List<DynamicObject> empJobRelArr = hrpimService.listIntersectBusinessInfo("hrpi_empjobrel", StringUtils.join(Arrays.asList(HRPIEntityPropertyConst.EMPJOBREL_FIELDS), ","), currentDate, currentDate, personIdList, employeeList, null);
        // Only job relations whose businessstatus is "1" are kept. If several remain for a person,
        // the first one seen wins.
        Map<Long, DynamicObject> empJobRelGroupBy = empJobRelArr.stream().filter(d -> "1".equals(d.getString("businessstatus"))).collect(Collectors.toMap(d -> d.getLong("person.id"), Function.identity(), (a, b) -> a));

        List<DynamicObject> empPosOrgRelArr;
        // Without explicit relation ids, only relations valid at currentDate are used. With ids,
        // the full minimum-to-maximum date range is queried instead, then narrowed to rows with
        // datastatus "1" whose boid is one of the requested ids.
        if (CollectionUtils.isEmpty(empPosOrgRelId)) {
            empPosOrgRelArr = hrpimService.listIntersectBusinessInfo("hrpi_empposorgrel", StringUtils.join(Arrays.asList(HRPIEntityPropertyConst.EMPPOSORGREL_FIELDS), ","), currentDate, currentDate, personIdList, employeeList, null);
        } else {
            HashSet<Long> empPosOrgRelSet = new HashSet<>(empPosOrgRelId);
            empPosOrgRelArr = hrpimService.listIntersectBusinessInfo("hrpi_empposorgrel", StringUtils.join(Arrays.asList(HRPIEntityPropertyConst.EMPPOSORGREL_FIELDS), ","), WTCHisServiceHelper.getMinEndDate(), WTCHisServiceHelper.getMaxEndDate(), personIdList, employeeList, null)
                    .stream().filter(d -> "1".equals(d.getString("datastatus")) && empPosOrgRelSet.contains(d.getLong("boid"))).collect(Collectors.toList());
        }

        // Department-employee rows span the full date range regardless of currentDate. They are
        // keyed by record id, so genEmpPosOrgRel can look up any referenced row.
        List<DynamicObject> depempArr = hrpimService.listIntersectBusinessInfo("hrpi_depemp", StringUtils.join(Arrays.asList(HRPIEntityPropertyConst.DEPEMP_FIELDS), ","), WTCHisServiceHelper.getMinEndDate(), WTCHisServiceHelper.getMaxEndDate(), personIdList, employeeList, null);
        Map<Long, DynamicObject> depempGroupBy = depempArr.stream().collect(Collectors.toMap(d -> d.getLong("id"), Function.identity(), (o1, o2) -> o1));

        // All matching relations are kept per person as a list, with no reduction to one row.
        Map<Object, List<DynamicObject>> empPosOrgRelGroupBy = empPosOrgRelArr.stream().collect(Collectors.groupingBy(d -> d.getLong("person.id")));
        List<DynamicObject> cpmepmArr;
        // When explicit relation ids were given, cmpemp rows are limited to those referenced by
        // the selected relations. These are read through their cmpemp.id, across the full date
        // range, and also filtered on datastatus "1".
        if (CollectionUtils.isEmpty(empPosOrgRelId)) {
            cpmepmArr = hrpimService.listIntersectBusinessInfo("hrpi_cmpemp", StringUtils.join(Arrays.asList(HRPIEntityPropertyConst.CPMEPM_FIELDS), ","), currentDate, currentDate, personIdList, employeeList, null);
        } else {
            Set<Long> cpmepmSetId = empPosOrgRelArr.stream().map(d -> d.getLong("cmpemp.id")).collect(Collectors.toSet());
            cpmepmArr = hrpimService.listIntersectBusinessInfo("hrpi_cmpemp", StringUtils.join(Arrays.asList(HRPIEntityPropertyConst.CPMEPM_FIELDS), ","), WTCHisServiceHelper.getMinEndDate(), WTCHisServiceHelper.getMaxEndDate(), personIdList, employeeList, null)
                    .stream().filter(d -> "1".equals(d.getString("datastatus")) && cpmepmSetId.contains(d.getLong("boid"))).collect(Collectors.toList());
        }
        Map<Object, List<DynamicObject>> cpmepmGroupBy = cpmepmArr.stream().collect(Collectors.groupingBy(d -> d.getLong("person.id")));

        // Each model field is set only when data exists for that person, so absent sources leave
        // the model's defaults.
        for (Long personId : personIdList) {
            AttendPersonCurrModel attendPersonCurrModel = new AttendPersonCurrModel();
            if (personBaseInfoToMap.get(personId) != null) {
                attendPersonCurrModel.setPerson(genPerson(personBaseInfoToMap.get(personId)));
            }
            // The fertility list is attached only when a single chosen fertility row exists as
            // well.
            if (fertilityInfoToMap.get(personId) != null) {
                attendPersonCurrModel.setFertilityInfo(genFertilityInfo(fertilityInfoToMap.get(personId)));

                if (fertilityInfoGroupBy.get(personId) != null) {
                    attendPersonCurrModel.setFertilityInfoList(fertilityInfoGroupBy.get(personId).stream().map(this::genFertilityInfo).collect(Collectors.toList()));
                }
            }

            if (perNotPropToMap.get(personId) != null) {
                attendPersonCurrModel.setPerNonTsProp(genPerNonTsProp(perNotPropToMap.get(personId)));
            }

            // getEntityOneTimeSeqBo wraps a single record as a TimeSeqBo, using the matching gen*
            // converter for each source.
            if (perPropGroupBy.get(personId) != null) {
                attendPersonCurrModel.setPerTsProp(getEntityOneTimeSeqBo(perPropGroupBy.get(personId), this::genPerTsProp));
            }
            if (contrWorkLocArrGroupBy.get(personId) != null) {
                attendPersonCurrModel.setContrWorkLoc(getEntityOneTimeSeqBo(contrWorkLocArrGroupBy.get(personId), this::genContrWorkLoc));
            }
            if (employeeGroupBy.get(personId) != null) {
                attendPersonCurrModel.setEmployee(getEntityOneTimeSeqBo(employeeGroupBy.get(personId), this::genEmployee));
            }
            if (empentrelGroupBy.get(personId) != null) {
                attendPersonCurrModel.setEmpEntRel(getEntityOneTimeSeqBo(empentrelGroupBy.get(personId), this::genEmpEntRel));
            }
            if (trialPeriodGroupBy.get(personId) != null) {
                attendPersonCurrModel.setTrialPeriod(getEntityOneTimeSeqBo(trialPeriodGroupBy.get(personId), this::genTrialPeriod));
            }
            if (empJobRelGroupBy.get(personId) != null) {
                attendPersonCurrModel.setEmpJobRel(getEntityOneTimeSeqBo(empJobRelGroupBy.get(personId), this::genEmpJobRel));
            }
            // Every cmpemp row of the person becomes its own single-record TimeSeqBo, in query
            // order.
            if (cpmepmGroupBy.get(personId) != null) {
                attendPersonCurrModel.setCmpEmpList(cpmepmGroupBy.get(personId).stream().map(cmpemp -> getEntityOneTimeSeqBo(cmpemp, this::genCmpEmp)).collect(Collectors.toList()));
            }
            // Relation rows are converted with access to the depemp rows keyed by id.
            if (empPosOrgRelGroupBy.get(personId) != null) {
                attendPersonCurrModel.setEmpPosOrgRelList(empPosOrgRelGroupBy.get(personId).stream().map(empPosOrgRel -> genEmpPosOrgRel(empPosOrgRel, depempGroupBy)).collect(Collectors.toList()));
            }
            // Every deduplicated person id produces a model, even when no source returned data for
            // it.
            attendPersonCurrModels.add(attendPersonCurrModel);
        }
        attendPersonCurrResult.setAttendPersonCurrModels(attendPersonCurrModels);
        // Org, position and job details are fetched once for the ids in all selected relations, at
        // the same currentDate. getCurrentEntityMap then converts them.
        Set<Long> companySet = empPosOrgRelArr.stream().map(dynamicObject -> dynamicObject.getLong("company.id")).collect(Collectors.toSet());
        Set<Long> adminOrgSet = empPosOrgRelArr.stream().map(dynamicObject -> dynamicObject.getLong("adminorg.id")).collect(Collectors.toSet());
        Set<Long> positionSet = empPosOrgRelArr.stream().map(dynamicObject -> dynamicObject.getLong("position.id")).collect(Collectors.toSet());
        Set<Long> jobSet = empPosOrgRelArr.stream().map(dynamicObject -> dynamicObject.getLong("job.id")).collect(Collectors.toSet());
        HAOSMServiceImpl instanceHaos = HAOSMServiceImpl.getInstance();
        attendPersonCurrResult.setAdminOrgMap(getCurrentEntityMap(instanceHaos.batchGetOrgInfo(currentDate, currentDate, new ArrayList<>(adminOrgSet)), this::genAdminOrg));
        attendPersonCurrResult.setCompanyMap(getCurrentEntityMap(instanceHaos.batchGetOrgInfo(currentDate, currentDate, new ArrayList<>(companySet)), this::genCompany));
        HBJMMServiceImpl instanceHBJM = HBJMMServiceImpl.getInstance();
        attendPersonCurrResult.setPositionMap(getCurrentEntityMap(HBPMMServiceImpl.getInstance().queryPositionHisVersion(currentDate, currentDate, new ArrayList<>(positionSet)), this::genPosition));
        attendPersonCurrResult.setJobMap(getCurrentEntityMap(instanceHBJM.getJobVersionChangeInfoByEventId(currentDate, currentDate, new ArrayList<>(jobSet)), this::genJob));
        if (LOG.isDebugEnabled()) {
            LOG.debug("getCurrentAttPersonByEmpRel AttendPersonCurrResult {}", JSON.toJSONString(attendPersonCurrResult));
        }
        return attendPersonCurrResult;
    }

    @Override
    public DynamicObject[] queryAttendPersonByPersonIds(List<Long> personIdList, String properties) {
        // The message has three placeholders but receives only the id list and the properties
        // string.
        LOG.info("AttendPersonServiceImpl.queryAttendPersonByPersonId, personId->{}, properties->{}, qFilter->{}", personIdList, properties);
        QFilter[] qFilters = {new QFilter("person", QCP.in, personIdList)};
        // With no properties, full objects are loaded. Otherwise only the named properties are
        // queried through queryOriginalArray.
        return HRStringUtils.isEmpty(properties)
                ? attPersonHelper.loadDynamicObjectArray(qFilters)
                : attPersonHelper.queryOriginalArray(properties, qFilters);
    }

    /**
     * 查询考勤人员其他信息数据
     *
     * @param personIds 人员id集合
     * @return key：人员id，value：其他信息实体数据
     */
    @Override
    public Map<Long, AttendPersonOtherInfo> batchQueryAttPersonOtherInfoByPersonIds(List<Long> personIds) {
        QFilter qFilter = new QFilter("person", QCP.in, personIds);
        // A new helper for wtp_attperotherinfo is created on each call rather than held in a
        // static field like the others.
        HRBaseServiceHelper helper = new HRBaseServiceHelper("wtp_attperotherinfo");
        // Only the person id and qtfirsteffectdate are read. That is all the returned
        // AttendPersonOtherInfo carries.
        DynamicObject[] dys = helper.queryOriginalArray("person.id, qtfirsteffectdate", new QFilter[]{qFilter});
        if (dys != null && dys.length > 0) {
            // Maps each person id to its first effect date. A duplicate person id keeps the first
            // record.
            return Arrays.stream(dys).collect(Collectors.toMap(
                    dy -> dy.getLong("person.id"), dy -> AttendPersonOtherInfo.create().qtFirstEffectDate(dy.getDate("qtfirsteffectdate")).build(), (a, b) -> a
            ));
        }
        // An empty map is returned, not null, when nothing matches.
        return Maps.newHashMapWithExpectedSize(1);
    }

    /**
     * Turns rows grouped by business object id into one multi-version TimeSeqBo per id. Each row
     * becomes a version built by the given converter, from its time-sequence info and its name
     * value.
     */
    public <T extends AbstractTimeSeqVersion> Map<Long, TimeSeqBo<T>> getTimeSeqBoMap(Map<Long, List<Map<String, Object>>> entityListMap,
                                                                                      BiFunction<TimeSeqInfoImpl, String, T> function) {
        // The capacity is the input size. Ids whose sequence fails to build are left out, so the
        // result may be smaller.
        Map<Long, TimeSeqBo<T>> entityTimeSeqBoMap = Maps.newHashMapWithExpectedSize(entityListMap.size());
        for (Map.Entry<Long, List<Map<String, Object>>> entityEntries : entityListMap.entrySet()) {
            List<Map<String, Object>> entityMapList = entityEntries.getValue();
            Long boId = entityEntries.getKey();
            List<T> versionList = Lists.newArrayListWithExpectedSize(entityMapList.size());
            for (Map<String, Object> entityMap : entityMapList) {
                // getTimeSeqInfo derives the version's time-sequence data from the row and its
                // owning id.
                TimeSeqInfoImpl timeSeqInfo = getTimeSeqInfo(boId, entityMap);
                versionList.add(function.apply(timeSeqInfo, (String) entityMap.get("name")));
            }
            // TimeSeqBo.ofMultiTimeSeq can throw on an invalid set of versions. Only that id is
            // skipped and logged, so the other ids still appear in the result.
            try {
                entityTimeSeqBoMap.put(boId, TimeSeqBo.ofMultiTimeSeq(versionList));
            } catch (Exception exception) {
                LOG.warn(exception);
                LOG.warn("getTimeSeqBoMap error boId = {}", boId);
            }
        }
        return entityTimeSeqBoMap;
    }

    /**
     * The converters below all share the BiFunction shape that getTimeSeqBoMap and
     * getCurrentEntityMap expect: time-sequence info plus a display name.
     */
    public Company genCompany(TimeSeqInfoImpl timeSeqInfo, String name) {
        return Company.withTimeSeq(timeSeqInfo).name(name).build();
    }

    public AdminOrg genAdminOrg(TimeSeqInfoImpl timeSeqInfo, String name) {
        return AdminOrg.withTimeSeq(timeSeqInfo).name(name).build();
    }

    public Position genPosition(TimeSeqInfoImpl timeSeqInfo, String name) {
        return Position.withTimeSeq(timeSeqInfo).name(name).build();
    }

    public Job genJob(TimeSeqInfoImpl timeSeqInfo, String name) {
        return Job.withTimeSeq(timeSeqInfo).name(name).build();
    }
}
