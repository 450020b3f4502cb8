/*
 * Tests AttendPersonServiceImpl against a store reset and seeded in setUp: two persons, versioned
 * employees, entity relations, a company employment with its organisation relation, and versioned
 * admin orgs, positions and jobs. The tests cover plain record lookups, keeping the latest
 * fertility record, building each person's history over a date window, failing a person whose
 * versions overlap, choosing the records in force, reading only the requested relations, and
 * converting raw rows into time sequences.
 */
package kd.wtc.wtbs.business.web.attendperson;

import static host.TestRows.date;
import static host.TestRows.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import host.TestRows;
import kd.wtc.wtbs.business.model.attendperson.AttendPerson;
import kd.wtc.wtbs.business.model.attendperson.AttendPersonCurrModel;
import kd.wtc.wtbs.business.model.attendperson.AttendPersonCurrResult;
import kd.wtc.wtbs.business.model.attendperson.AttendPersonHisResult;
import kd.wtc.wtbs.business.model.attendperson.Company;
import kd.wtc.wtbs.business.model.attendperson.Employee;
import kd.wtc.wtbs.business.timeseq.TimeSeqBo;

class AttendPersonServiceImplTest {

    /**
     * Open end date for versions that are still in force.
     */
    private static final Date MAX = date("2999-12-31");

    private final AttendPersonServiceImpl service = AttendPersonServiceImpl.getInstance();

    /**
     * Person 1: employee 11 in two versions and employee 12, a company employment 41 with the
     * relation 51 (admin org 2001 renamed in April 2024); person 2: employee 22.
     */
    @BeforeEach
    void setUp() {
        TestRows.reset();
        save("hrpi_person", "id", 1L, "number", "P1", "name", "Ann");
        save("hrpi_person", "id", 2L, "number", "P2", "name", "Bob");
        // Employee 11 has two versions: vid 111 valid from 2023-01-01 to 2024-06-30, and vid 112
        // from 2024-07-01 on.
        employee(111L, 11L, 1L, "2020-01-01", "2023-01-01", date("2024-06-30"));
        employee(112L, 11L, 1L, "2020-01-01", "2024-07-01", MAX);
        employee(12L, 12L, 1L, "2023-01-01", "2023-01-01", MAX);
        employee(22L, 22L, 2L, "2021-01-01", "2021-01-01", MAX);
        // Entity relations are keyed by boid: 21 belongs to employee 11 and 23 to employee 12.
        save("hrpi_empentrel", "id", 210L, "boid", 21L, "person", 1L, "employee", 11L, "bsed", date("2020-01-01"), "bsled", MAX);
        save("hrpi_empentrel", "id", 230L, "boid", 23L, "person", 1L, "employee", 12L, "bsed", date("2023-01-01"), "bsled", MAX);
        save("hrpi_cmpemp", "id", 41L, "boid", 41L, "person", 1L, "employee", 11L, "datastatus", "1", "bsed", date("2020-01-01"),
            "bsled", MAX, "startdate", date("2020-01-01"), "enddate", MAX);
        // Relation 51 joins person 1, employee 11 and employment 41 to company 1001, admin org
        // 2001, position 3001 and job 4001, which the history and current tests then resolve.
        save("hrpi_empposorgrel", "id", 51L, "boid", 51L, "person", 1L, "employee", 11L, "cmpemp", 41L, "company", 1001L,
            "adminorg", 2001L, "position", 3001L, "job", 4001L, "datastatus", "1", "bsed", date("2020-01-01"), "bsled", MAX,
            "startdate", date("2020-01-01"), "enddate", MAX);
        save("haos_adminorghr", "id", 1001L, "boid", 1001L, "name", "Co", "bsed", date("2000-01-01"), "bsled", MAX);
        // Admin org 2001 has two versions, "Dept old" up to 2024-03-31 and "Dept" from 2024-04-01.
        save("haos_adminorghr", "id", 2000L, "boid", 2001L, "name", "Dept old", "bsed", date("2000-01-01"), "bsled", date("2024-03-31"));
        save("haos_adminorghr", "id", 2001L, "boid", 2001L, "name", "Dept", "bsed", date("2024-04-01"), "bsled", MAX);
        save("hbpm_positionhr", "id", 3001L, "boid", 3001L, "name", "Clerk", "bsed", date("2000-01-01"), "bsled", MAX);
        save("hbjm_jobhr", "id", 4001L, "boid", 4001L, "name", "Office", "bsed", date("2000-01-01"), "bsled", MAX);
        // At first only person 1 has an attend-person record, with an earliest attend date of
        // 2023-01-01.
        save("wtp_attendperson", "person", 1L, "earliestattenddate", date("2023-01-01"));
    }

    /**
     * id is the version id and boid the business id that versions share.
     */
    private static void employee(long id, long boid, long person, String start, String bsed, Date bsled) {
        save("hrpi_employee", "id", id, "boid", boid, "person", person, "startdate", date(start), "bsed", date(bsed), "bsled", bsled);
    }

    @Test
    void findsTheRecordsOfPersons() {
        save("wtp_attendperson", "person", 2L, "earliestattenddate", date("2021-01-01"));
        save("wtp_managescope", "attperson", 1L);
        save("wtp_depempjob", "attperson", 1L);
        save("wtp_depempjob", "attperson", 1L);
        save("wtp_attperotherinfo", "person", 1L, "qtfirsteffectdate", date("2024-01-01"));

        assertEquals(date("2023-01-01"), service.queryAttendPersonByPersonId(1L).getDate("earliestattenddate"));
        // Person 9 has no record, so only persons 1 and 2 come back.
        assertEquals(2, service.batchQueryAttendPersonByPersonIds(new HashSet<>(Arrays.asList(1L, 2L, 9L)), null).length);
        // Only the named field is selected and read.
        assertEquals(2L, service.queryAttendPersonByPersonIds(Arrays.asList(2L, 9L), "person.id")[0].get("person.id"));
        assertEquals(1, service.queryCmpEmpByPersonId(1L).size());
        assertEquals(2, service.queryEmpPosOrgRelByPersonId(1L).size());
        // Keyed by person id. Person 9 has no other-info row, so asking only for 9 gives an empty
        // map.
        assertEquals(date("2024-01-01"), service.batchQueryAttPersonOtherInfoByPersonIds(Arrays.asList(1L, 9L)).get(1L).getQtFirstEffectDate());
        assertTrue(service.batchQueryAttPersonOtherInfoByPersonIds(Collections.singletonList(9L)).isEmpty());
    }

    @Test
    void keepsTheLatestFertilityRecordOfEachPerson() {
        save("hrpi_fertilityinfo", "person", 1L, "birthday", date("2022-05-01"));
        save("hrpi_fertilityinfo", "person", 1L, "birthday", date("2020-01-01"));
        // A record without a birthday; person 1 still keeps the 2022-05-01 record.
        save("hrpi_fertilityinfo", "person", 1L);
        save("hrpi_fertilityinfo", "person", 2L, "birthday", date("2019-01-01"));

        Map<Long, Map<String, Object>> latest = service.queryFertilityInfoByPersonId(Arrays.asList(1L, 2L, 9L), null);
        assertEquals(date("2022-05-01"), latest.get(1L).get("birthday"));
        assertEquals(date("2019-01-01"), latest.get(2L).get("birthday"));
        // Person 9 has no fertility rows, so it gets no key.
        assertEquals(2, latest.size());
        assertTrue(service.queryFertilityInfoByPersonId(Collections.emptyList(), null).isEmpty());
    }

    @Test
    void buildsEachPersonsHistoryOverTheWindow() {
        // Person 1 is passed twice but yields one AttendPerson.
        AttendPersonHisResult result = service.getHisAttPersonInfo(Arrays.asList(1L, 2L, 1L), date("2024-01-01"), date("2024-12-31"));

        Map<Long, AttendPerson> people = result.getAttendPeople().stream().collect(Collectors.toMap(p -> p.getPerson().getId(), p -> p));
        assertEquals(Set.of(1L, 2L), people.keySet());
        AttendPerson ann = people.get(1L);
        assertTrue(ann.getInitSuccess());
        assertEquals(Set.of(11L, 12L), ann.getEmployeeMap().keySet());
        List<Employee> versions = ann.getEmployeeMap().get(11L).getVersions();
        assertEquals(Arrays.asList(111L, 112L), versions.stream().map(Employee::getVid).collect(Collectors.toList()));
        // Version 112 carries entity relation 21 of employee 11.
        assertEquals(Set.of(21L), versions.get(1).getEmpEntRelMap().keySet());
        assertEquals(Set.of(23L), ann.getEmployeeMap().get(12L).getVersions().get(0).getEmpEntRelMap().keySet());
        // The flat employee list holds all versions of both employees: 111, 112 and 12.
        assertEquals(3, ann.getEmployeeList().getVersions().size());
        assertEquals(Set.of(51L), ann.getCmpEmpMap().get(41L).getVersions().get(0).getEmpPosOrgRelMap().keySet());
        assertEquals(date("2023-01-01"), ann.getEarliestAttendDate());
        // Person 2 has no company employment, so the map is null rather than empty.
        assertNull(people.get(2L).getCmpEmpMap());
        // Both admin-org versions overlap the 2024 window, so both are kept, oldest first.
        assertEquals(Arrays.asList("Dept old", "Dept"),
            result.getAdminOrgMap().get(2001L).getVersions().stream().map(v -> v.getName()).collect(Collectors.toList()));
        assertEquals(Set.of(1001L), result.getCompanyMap().keySet());
        assertEquals("Clerk", result.getPositionMap().get(3001L).getVersions().get(0).getName());
        assertEquals("Office", result.getJobMap().get(4001L).getVersions().get(0).getName());

        // With no window end no person is built.
        assertTrue(service.getHisAttPersonInfo(Arrays.asList(1L, 2L), date("2024-01-01"), null).getAttendPeople().isEmpty());
    }

    @Test
    void marksAPersonFailedAtTheStageWhoseVersionsOverlap() {
        // Version 221 starts on 2024-06-01 while version 22 is open to MAX, so person 2's employee
        // versions overlap and only that person fails, with exception type "1".
        employee(221L, 22L, 2L, "2021-01-01", "2024-06-01", MAX);

        Map<Long, AttendPerson> people = service.getHisAttPersonInfo(Arrays.asList(1L, 2L), date("2024-01-01"), date("2024-12-31"))
            .getAttendPeople().stream().collect(Collectors.toMap(p -> p.getPerson().getId(), p -> p));
        assertFalse(people.get(2L).getInitSuccess());
        assertEquals("1", people.get(2L).getExceptionType());
        assertTrue(people.get(1L).getInitSuccess());
    }

    @Test
    void choosesTheRecordInForceForEachPerson() {
        Map<Long, AttendPersonCurrModel> models = current(service.getCurrentAttPerson(Arrays.asList(1L, 2L)));
        // Of person 1's two open employees the test expects 12, whose start date 2023-01-01 is
        // later than employee 11's 2020-01-01, together with its relation 23.
        assertEquals(12L, models.get(1L).getEmployee().getVersions().get(0).getBid());
        assertEquals(23L, models.get(1L).getEmpEntRel().getVersions().get(0).getBid());
        assertEquals(22L, models.get(2L).getEmployee().getVersions().get(0).getBid());
        // Person 2 has no organisation relation, so the list is null.
        assertNull(models.get(2L).getEmpPosOrgRelList());
        assertTrue(service.getCurrentAttPerson(Collections.emptyList()).getAttendPersonCurrModels().isEmpty());

        Map<String, Object> input = new HashMap<>();
        // Limits the choice to employee 11 and reads it as of 2024-03-01. That date falls in
        // version 111 (2023-01-01 to 2024-06-30), relation 21 and the "Dept old" admin org, which
        // runs to 2024-03-31.
        input.put("employee", Collections.singletonList(11L));
        input.put("labrelstatusprd_stop", Boolean.TRUE);
        input.put("enddate", date("2024-03-01"));
        AttendPersonCurrResult atEnd = service.getCurrentAttPersonByEmpRelCustom(Collections.singletonList(1L), null, input);
        AttendPersonCurrModel ann = current(atEnd).get(1L);
        assertEquals(111L, ann.getEmployee().getVersions().get(0).getVid());
        assertEquals(21L, ann.getEmpEntRel().getVersions().get(0).getBid());
        assertEquals("Dept old", atEnd.getAdminOrgMap().get(2001L).getName());
    }

    @Test
    void readsOnlyTheGivenRelationsInForce() {
        // Relation 52 has datastatus "0", so it is left out even though it is requested, and its
        // admin org 2002 never reaches the map.
        save("hrpi_empposorgrel", "id", 52L, "boid", 52L, "person", 1L, "cmpemp", 41L, "adminorg", 2002L, "datastatus", "0",
            "startdate", date("2020-01-01"), "enddate", MAX);

        AttendPersonCurrResult result = service.getCurrentAttPersonByEmpRel(Collections.singletonList(1L), Arrays.asList(51L, 52L));
        AttendPersonCurrModel ann = current(result).get(1L);
        assertEquals(Collections.singletonList(51L), ann.getEmpPosOrgRelList().stream().map(r -> r.getBid()).collect(Collectors.toList()));
        assertEquals(41L, ann.getCmpEmpList().get(0).getVersions().get(0).getBid());
        assertEquals(Set.of(2001L), result.getAdminOrgMap().keySet());
    }

    @Test
    void convertsVersionRowsSkippingAnInvalidSequence() {
        Map<Long, List<Map<String, Object>>> rows = new HashMap<>();
        rows.put(1001L, Collections.singletonList(row(7L, "Co", "2020-01-01", MAX)));
        // The two versions of 1002 are both open to MAX and overlap, so that sequence is dropped
        // and only 1001 is converted.
        rows.put(1002L, Arrays.asList(row(8L, "A", "2020-01-01", MAX), row(9L, "B", "2024-01-01", MAX)));

        Map<Long, TimeSeqBo<Company>> companies = service.getTimeSeqBoMap(rows, service::genCompany);
        assertEquals(Set.of(1001L), companies.keySet());
        Company company = companies.get(1001L).getVersions().get(0);
        assertEquals("Co", company.getName());
        assertEquals(7L, company.getVid());
        assertEquals(date("2020-01-01"), company.getBsed());
    }

    /**
     * A raw version row with the id, name, bsed and bsled keys that getTimeSeqBoMap and genCompany
     * read.
     */
    private static Map<String, Object> row(long id, String name, String bsed, Date bsled) {
        Map<String, Object> row = new HashMap<>();
        row.put("id", id);
        row.put("name", name);
        row.put("bsed", date(bsed));
        row.put("bsled", bsled);
        return row;
    }

    private static Map<Long, AttendPersonCurrModel> current(AttendPersonCurrResult result) {
        // Collectors.toMap throws on a duplicate key, so this also asserts that each person
        // appears once.
        return result.getAttendPersonCurrModels().stream().collect(Collectors.toMap(m -> m.getPerson().getId(), m -> m));
    }
}
