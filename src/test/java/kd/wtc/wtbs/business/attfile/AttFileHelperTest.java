/*
 * Checks AttFileHelper.getAttFileEmpPosOrgRels over saved file and employment-relation rows: which
 * file ids come back, with which dates, and what empty input gives.
 */
package kd.wtc.wtbs.business.attfile;

import static host.TestRows.date;
import static host.TestRows.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import host.TestRows;
import kd.wtc.wtbs.common.model.attfile.FileEmpPosOrgRelDto;

class AttFileHelperTest {

    @BeforeEach
    void setUp() {
        TestRows.reset();
    }

    @Test
    void clipsTheEmploymentRelationToTheFilesValidity() {
        // Relation 7 runs 01-15 to 01-30.
        save("hrpi_empposorgrel", "id", 7L, "startdate", date("2024-01-15"), "enddate", date("2024-01-30"));
        // File 100 runs 01-10 to 01-20, so the expected range is the overlap, 01-15 to 01-20: the
        // later start and the earlier end.
        save("wtp_attfilebase", "id", 100L, "boid", 90L, "bsed", date("2024-01-10"), "bsled", date("2024-01-20"),
            "empposorgrel", 7L, "usablestatus", "-1");
        // File 101 shares relation 7, but its 02-10 to 02-20 misses the relation's range and its
        // usablestatus is "0"; no entry is expected for it.
        save("wtp_attfilebase", "id", 101L, "boid", 91L, "bsed", date("2024-02-10"), "bsled", date("2024-02-20"),
            "empposorgrel", 7L, "usablestatus", "0");

        // Id 999 has no row, so with 101 left out only file 100 remains.
        Map<Long, FileEmpPosOrgRelDto> result = AttFileHelper.getAttFileEmpPosOrgRels(new HashSet<>(Arrays.asList(100L, 101L, 999L)));
        assertEquals(1, result.size());
        FileEmpPosOrgRelDto dto = result.get(100L);
        assertEquals(Arrays.asList(100L, 90L, date("2024-01-15"), date("2024-01-20")),
            Arrays.asList(dto.getAttFileId(), dto.getAttFileBoId(), dto.getStartDate(), dto.getEndDate()));
        assertEquals(Collections.emptyMap(), AttFileHelper.getAttFileEmpPosOrgRels(Collections.singleton(101L)));
        // Empty input is expected to give null, while 101 alone gives an empty map.
        assertNull(AttFileHelper.getAttFileEmpPosOrgRels(Collections.emptySet()));
    }
}
