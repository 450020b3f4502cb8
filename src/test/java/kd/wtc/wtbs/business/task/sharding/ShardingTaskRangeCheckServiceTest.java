/*
 * Checks ShardingTaskRangeCheckService.probablyRange, which gives each person a start and end
 * window for a task. Going by the expectations, the start is the day after the later of the
 * accounted-to and locked-to dates, or the file start when there is no info. A recalculation date
 * earlier than that start replaces it. The end is the earlier of the file end and the task end,
 * and a file that ends before its locked date gets a null start.
 */
package kd.wtc.wtbs.business.task.sharding;

import static kd.wtc.wtbs.business.task.sharding.AttFileRows.day;
import static kd.wtc.wtbs.business.task.sharding.AttFileRows.info;
import static kd.wtc.wtbs.business.task.sharding.AttFileRows.saveFile;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Date;
import java.util.Map;

import org.junit.jupiter.api.Test;

import host.Store;
import kd.wtc.wtbs.common.util.Tuple;

class ShardingTaskRangeCheckServiceTest {

    @Test
    void windowStartsAfterAccountedAndLockedDaysAndEndsAtFileOrTaskEnd() {
        Store.clear();
        // Person 1's file is accounted to 02-10 and locked to 02-20. Person 2's file ends on 03-20
        // and has no info. Person 3 allows recalculation from 03-05. Person 4's file ends on 01-31
        // but is locked to 02-20.
        saveFile(11L, 1L, "2024-01-01", "2999-12-31", info("2024-02-10", "2024-02-20", null));
        saveFile(12L, 2L, "2024-01-01", "2024-03-20", null);
        saveFile(13L, 3L, "2024-01-01", "2999-12-31", info("2024-03-15", null, "2024-03-05"));
        saveFile(14L, 4L, "2024-01-01", "2024-01-31", info(null, "2024-02-20", null));

        // The map is keyed by person id; file 15 was never saved, so the map has four entries.
        Map<Long, Tuple<Date, Date>> ranges = ShardingTaskRangeCheckService.probablyRange(
            AttFileRows.request(1L, "2024-03-01", "2024-03-31"), Arrays.asList(11L, 12L, 13L, 14L, 15L));

        assertEquals(4, ranges.size());
        // For person 1, the later of 02-10 and 02-20 is 02-20, so the start is 02-21 and the end
        // is the task end, 03-31.
        assertEquals(day("2024-02-21"), ranges.get(1L).getKey());
        assertEquals(day("2024-03-31"), ranges.get(1L).getValue());
        assertEquals(day("2024-01-01"), ranges.get(2L).getKey());
        assertEquals(day("2024-03-20"), ranges.get(2L).getValue());
        // For person 3, the start falls back to the recalculation date, 03-05, although the file
        // is accounted to 03-15.
        assertEquals(day("2024-03-05"), ranges.get(3L).getKey());
        assertEquals(null, ranges.get(4L).getKey());
    }
}
