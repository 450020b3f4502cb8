/*
 * The converters behind the attendance-person service: each turns a row of a person-application
 * source (flat query rows, or the maps of attached entities) into its model, a versioned row with
 * its time-sequence data (boid, id, bsed, bsled). The time-sequence helpers group a person's rows
 * by business object and build their time sequences, and link company employments to their
 * position-organisation relations.
 */
package kd.wtc.wtbs.business.web.attendperson;

import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.wtc.wtbs.business.model.attendperson.AttendPerson;
import kd.wtc.wtbs.business.model.attendperson.CmpEmp;
import kd.wtc.wtbs.business.model.attendperson.ContrWorkLoc;
import kd.wtc.wtbs.business.model.attendperson.EmpEntRel;
import kd.wtc.wtbs.business.model.attendperson.EmpJobRel;
import kd.wtc.wtbs.business.model.attendperson.EmpPosOrgRel;
import kd.wtc.wtbs.business.model.attendperson.Employee;
import kd.wtc.wtbs.business.model.attendperson.FertilityInfo;
import kd.wtc.wtbs.business.model.attendperson.PerNonTsProp;
import kd.wtc.wtbs.business.model.attendperson.PerTsProp;
import kd.wtc.wtbs.business.model.attendperson.Person;
import kd.wtc.wtbs.business.model.attendperson.TrialPeriod;
import kd.wtc.wtbs.business.timeseq.AbstractTimeSeqVersion;
import kd.wtc.wtbs.business.timeseq.TimeSeqBo;
import kd.wtc.wtbs.business.timeseq.TimeSeqInfoImpl;
import kd.wtc.wtbs.business.util.WTCDynamicObjectUtils;
import kd.wtc.wtbs.common.util.third.collect.Maps;

/**
 * <p> 考勤人员初始化查询
 * </p>
 */
public abstract class AttendPersonInitQueryAbstractService {

    private static final String KEY_PERSON_ID = "person.id";

    /**
     * @param personDy hrpi_person 行，可为 null
     * @return 人员，行为 null 时返回 null
     */
    protected Person genPerson(DynamicObject personDy) {
        if (personDy == null) {
            return null;
        }
        return new Person(personDy.getLong("id"), personDy.getString("number"), personDy.getString("name"));
    }

    protected Employee genEmployee(DynamicObject employeeDy) {
        return new Employee(getTimeSeqInfo(employeeDy), employeeDy.getLong(KEY_PERSON_ID), employeeDy.getDate("startdate"));
    }

    protected EmpEntRel genEmpEntRel(DynamicObject empEntRelDy) {
        return new EmpEntRel(getTimeSeqInfo(empEntRelDy), WTCDynamicObjectUtils.getBaseDataId(empEntRelDy, "employee"));
    }

    protected ContrWorkLoc genContrWorkLoc(DynamicObject contrWorkLocDy) {
        return new ContrWorkLoc(getTimeSeqInfo(contrWorkLocDy), WTCDynamicObjectUtils.getBaseDataId(contrWorkLocDy, "employee"));
    }

    protected EmpJobRel genEmpJobRel(DynamicObject empJobRelDy) {
        return new EmpJobRel(getTimeSeqInfo(empJobRelDy), WTCDynamicObjectUtils.getBaseDataId(empJobRelDy, "employee"));
    }

    protected TrialPeriod genTrialPeriod(DynamicObject trialPeriodDy) {
        return new TrialPeriod(getTimeSeqInfo(trialPeriodDy), trialPeriodDy.getLong("employee.id"));
    }

    protected PerTsProp genPerTsProp(DynamicObject perTsPropDy) {
        return new PerTsProp(getTimeSeqInfo(perTsPropDy), perTsPropDy.getLong(KEY_PERSON_ID));
    }

    protected CmpEmp genCmpEmp(DynamicObject cmpEmpDy) {
        return new CmpEmp(getTimeSeqInfo(cmpEmpDy), cmpEmpDy.getLong(KEY_PERSON_ID));
    }

    /**
     * @param fertilityInfo hrpi_fertilityinfo 数据（person_id、birthday），可为 null
     */
    protected FertilityInfo genFertilityInfo(Map<String, Object> fertilityInfo) {
        if (fertilityInfo == null) {
            return null;
        }
        return new FertilityInfo(toLong(fertilityInfo.get("person_id")), (Date) fertilityInfo.get("birthday"));
    }

    /**
     * @param perNonTsProp hrpi_pernontsprop 数据（id、person_id），可为 null
     */
    protected PerNonTsProp genPerNonTsProp(Map<String, Object> perNonTsProp) {
        if (perNonTsProp == null) {
            return null;
        }
        return new PerNonTsProp(toLong(perNonTsProp.get("id")), toLong(perNonTsProp.get("person_id")));
    }

    /**
     * Converts a position-organisation relation row, with the department employment it names
     * (depemp.id) when that one is among the given rows.
     */
    protected EmpPosOrgRel genEmpPosOrgRel(DynamicObject relDy, Map<Long, DynamicObject> depempById) {
        EmpPosOrgRel empPosOrgRel = new EmpPosOrgRel(getTimeSeqInfo(relDy), relDy.getLong("cmpemp.id"), relDy.getLong("company.id"),
                relDy.getLong("adminorg.id"), relDy.getLong("position.id"), relDy.getLong("job.id"));
        DynamicObject depemp = depempById.get(relDy.getLong("depemp.id"));
        if (depemp != null) {
            empPosOrgRel.setDepEmp(depemp.getLong("id"), depemp.getDate("startdate"), depemp.getDate("enddate"));
        }
        return empPosOrgRel;
    }

    /**
     * The person's rows grouped by business object (boid), each group as one time sequence; empty
     * when the person has no rows.
     */
    protected <T extends AbstractTimeSeqVersion> Map<Long, TimeSeqBo<T>> getEntityTimeSeqBoMap(Map<Long, List<DynamicObject>> rowsByPerson,
                                                                                               Long personId, Function<DynamicObject, T> function) {
        List<DynamicObject> rows = rowsByPerson.get(personId);
        return rows == null ? Maps.newHashMap() : toTimeSeqBoMap(rows, function);
    }

    /**
     * All rows of the person as one time sequence, or null when the person has none.
     */
    protected <T extends AbstractTimeSeqVersion> TimeSeqBo<T> getEntityTimeSeqBo(Map<Long, List<DynamicObject>> rowsByPerson,
                                                                                 Long personId, Function<DynamicObject, T> function) {
        List<DynamicObject> rows = rowsByPerson.get(personId);
        if (rows == null || rows.isEmpty()) {
            return null;
        }
        return TimeSeqBo.ofMultiTimeSeq(rows.stream().map(function).collect(Collectors.toList()));
    }

    /**
     * One row as a time sequence of one version.
     */
    protected <T extends AbstractTimeSeqVersion> TimeSeqBo<T> getEntityOneTimeSeqBo(DynamicObject row, Function<DynamicObject, T> function) {
        return TimeSeqBo.ofMultiTimeSeq(Collections.singletonList(function.apply(row)));
    }

    protected List<CmpEmp> getCmpEmpList(List<DynamicObject> cmpEmpDys) {
        return cmpEmpDys.stream().map(this::genCmpEmp).collect(Collectors.toList());
    }

    /**
     * The company employment versions grouped by business object, each group as one time sequence.
     */
    protected Map<Long, TimeSeqBo<CmpEmp>> getLongTimeSeqBoMap(List<CmpEmp> cmpEmps) {
        Map<Long, TimeSeqBo<CmpEmp>> cmpEmpMap = Maps.newHashMapWithExpectedSize(cmpEmps.size());
        groupByBid(cmpEmps).forEach((bid, versions) -> cmpEmpMap.put(bid, TimeSeqBo.ofMultiTimeSeq(versions)));
        return cmpEmpMap;
    }

    /**
     * Gives each company employment's versions the time sequences of the position-organisation
     * relations that name it (cmpemp.id = its bid), by relation id, and the attendance person all of
     * them.
     */
    protected void setEmpPosOrgRelData(Map<Long, List<DynamicObject>> relsByCmpEmpId, AttendPerson attendPerson, List<CmpEmp> cmpEmps,
                                       Map<Long, DynamicObject> depempById) {
        Map<Long, TimeSeqBo<EmpPosOrgRel>> personRelMap = Maps.newHashMap();
        groupByBid(cmpEmps).forEach((bid, versions) -> {
            List<DynamicObject> rels = relsByCmpEmpId.get(bid);
            if (rels == null || rels.isEmpty()) {
                return;
            }
            Map<Long, TimeSeqBo<EmpPosOrgRel>> relMap = toTimeSeqBoMap(rels, rel -> genEmpPosOrgRel(rel, depempById));
            versions.forEach(version -> version.setEmpPosOrgRelMap(relMap));
            personRelMap.putAll(relMap);
        });
        attendPerson.setEmpPosOrgRelMap(personRelMap);
    }

    /**
     * The time-sequence data of a version row of the organisation, position or job services: the
     * given business object id, the row's id and its bsed/bsled.
     */
    protected TimeSeqInfoImpl getTimeSeqInfo(Long boId, Map<String, Object> row) {
        return new TimeSeqInfoImpl(boId, toLong(row.get("id")), (Date) row.get("bsed"), (Date) row.get("bsled"));
    }

    /**
     * One model per id from the version rows queried for a single date: the first row of each id.
     */
    protected <T> Map<Long, T> getCurrentEntityMap(Map<Long, List<Map<String, Object>>> rowsById, BiFunction<TimeSeqInfoImpl, String, T> function) {
        Map<Long, T> entityMap = Maps.newHashMapWithExpectedSize(rowsById.size());
        rowsById.forEach((id, rows) -> {
            if (rows != null && !rows.isEmpty()) {
                entityMap.put(id, function.apply(getTimeSeqInfo(id, rows.get(0)), (String) rows.get(0).get("name")));
            }
        });
        return entityMap;
    }

    private <T extends AbstractTimeSeqVersion> Map<Long, TimeSeqBo<T>> toTimeSeqBoMap(List<DynamicObject> rows, Function<DynamicObject, T> function) {
        Map<Long, TimeSeqBo<T>> timeSeqBoMap = Maps.newHashMap();
        groupByBid(rows.stream().map(function).collect(Collectors.toList()))
                .forEach((bid, versions) -> timeSeqBoMap.put(bid, TimeSeqBo.ofMultiTimeSeq(versions)));
        return timeSeqBoMap;
    }

    private static <T extends AbstractTimeSeqVersion> Map<Long, List<T>> groupByBid(List<T> versions) {
        return versions.stream().collect(Collectors.groupingBy(AbstractTimeSeqVersion::getBid, LinkedHashMap::new, Collectors.toList()));
    }

    private static TimeSeqInfoImpl getTimeSeqInfo(DynamicObject row) {
        return new TimeSeqInfoImpl(row.getLong("boid"), row.getLong("id"), row.getDate("bsed"), row.getDate("bsled"));
    }

    private static long toLong(Object value) {
        return value instanceof Number ? ((Number) value).longValue() : 0L;
    }
}
