/*
 * Tests HRPIMServiceImpl's person queries against rows saved through TestRows. One test covers
 * queries by long id lists, including empty input. The other covers versioned rows whose bsed to
 * bsled span overlaps a date range, and the person model built from an employee row.
 */
package kd.wtc.wtbs.business.web.mservice;

import static host.TestRows.date;
import static host.TestRows.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import host.TestRows;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

class HRPIMServiceImplTest {

    private final HRPIMServiceImpl service = HRPIMServiceImpl.getInstance();

    @BeforeEach
    void setUp() {
        TestRows.reset();
    }

    @Test
    void queriesPersonsInBatchesOfAThousandIds() {
        List<Long> ids = new ArrayList<>();
        // The 2500 ids would split into batches of 1000, 1000 and 500.
        for (long id = 1; id <= 2500; id++) {
            ids.add(id);
        }
        // The saved ids sit at batch edges (1, 1000, 1001, 2500), plus 2501, which is not in the
        // id list. Sex is id % 2, so ids 1, 1001 and 2501 get 1.
        for (long id : new long[]{1L, 1000L, 1001L, 2500L, 2501L}) {
            save("hrpi_person", "id", id, "name", "p" + id, "sex", id % 2);
        }
        List<DynamicObject> rows = service.listFieldsFilterInfoBatch("id", ids, "id,name", new QFilter("sex", "=", 1L), "hrpi_person");
        // Only p1 and p1001 match. p2501 has sex 1 but lies outside the ids.
        assertEquals(Arrays.asList("p1", "p1001"), rows.stream().map(row -> row.getString("name")).collect(Collectors.toList()));
        // Four of the five saved persons are in the id list.
        assertEquals(4, service.listInfoById(ids, "hrpi_person").size());
        assertEquals(Collections.emptyList(), service.listInfoById(Collections.emptyList(), "hrpi_person"));
        assertEquals(Collections.emptyMap(), service.getPersonBaseInfo(0L));
    }

    @Test
    void findsPersonDataInForceInTheRange() {
        save("hrpi_employee", "id", 80L, "person", 70L, "user", 1L);
        save("hrpi_perinfo", "person", 70L, "employee", 80L, "bsed", date("2024-01-01"), "bsled", date("2024-12-31"), "name", "x");
        save("hrpi_perinfo", "person", 70L, "employee", 80L, "bsed", date("2023-01-01"), "bsled", date("2023-12-31"), "name", "y");
        save("hrpi_perinfo", "person", 71L, "bsed", date("2024-01-01"), "bsled", date("2024-12-31"), "name", "z");

        // The range 2023-06-01 to 2024-07-01 overlaps both the 2023 and 2024 rows of person 70.
        // Person 71 is left out by the person list.
        List<DynamicObject> rows = service.listIntersectDataInfo("hrpi_perinfo", "id,name", date("2023-06-01"), date("2024-07-01"),
            Arrays.asList(70L), Arrays.asList(80L), null);
        assertEquals(Arrays.asList("x", "y"), rows.stream().map(row -> row.getString("name")).collect(Collectors.toList()));
        // With the person list null, employee 80 alone still selects both rows of person 70.
        assertEquals(2, service.listIntersectDataInfo("hrpi_perinfo", "id", date("2023-06-01"), date("2024-07-01"), null,
            Arrays.asList(80L), null).size());
        assertTrue(service.listIntersectBusinessInfo("hrpi_perinfo", "id", date("2024-06-01"), null, Arrays.asList(70L), null, null).isEmpty());

        Map<String, Object> model = service.getPersonModelId();
        // The model is expected from employee row 80: person 70 and user 1.
        assertEquals(Map.of("person", 70L, "employee", 80L, "user", 1L), model.get("data"));
        // The same data is expected, keyed by person id 70.
        assertEquals(Map.of(70L, model.get("data")), service.queryUserInfoByPersonId(70L).get("data"));
    }
}
