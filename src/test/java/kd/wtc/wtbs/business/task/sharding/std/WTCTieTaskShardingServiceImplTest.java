/*
 * Checks how WTCTieTaskShardingServiceImpl.shard splits a task's detail rows. marchTask supplies
 * the files and rows. All rows of one person stay in one shard, and a person with a long range
 * gets a shard of their own. The shards come back with distinct sub-task ids, and each carries the
 * task id.
 */
package kd.wtc.wtbs.business.task.sharding.std;

import static kd.wtc.wtbs.business.task.sharding.AttFileRows.detail;
import static kd.wtc.wtbs.business.task.sharding.AttFileRows.info;
import static kd.wtc.wtbs.business.task.sharding.AttFileRows.saveFile;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import host.Store;
import kd.wtc.wtbs.business.caltask.common.WTCTaskRequestStd;
import kd.wtc.wtbs.business.task.sharding.AttFileRows;
import kd.wtc.wtbs.business.task.sharding.WTCShardingTask;

class WTCTieTaskShardingServiceImplTest {

    @AfterEach
    void tearDown() {
        System.clearProperty("kd.wtc.wtbs.task.shardingLimit");
        System.clearProperty("kd.wtc.wtbs.task.sharding.initial.value");
    }

    /**
     * Saves four people's files: 1 and 2 with a one-month range in March 2024, 3 with a range from
     * January (a long range), 4 locked past its file's end (no range), and makes a March task of
     * them with two detail rows for person 1, sharded two rows a shard.
     */
    static WTCTaskRequestStd marchTask() {
        // A limit of 1 with an initial value of 2 gives two detail rows per shard; tearDown clears
        // both properties.
        System.setProperty("kd.wtc.wtbs.task.shardingLimit", "1");
        System.setProperty("kd.wtc.wtbs.task.sharding.initial.value", "2");
        Store.clear();
        // Files for boid 11 to 14 belong to persons 1 to 4 in the same order.
        saveFile(11L, 1L, "2024-01-01", "2999-12-31", info("2024-02-10", "2024-02-20", null));
        saveFile(12L, 2L, "2024-03-01", "2999-12-31", null);
        saveFile(13L, 3L, "2024-01-01", "2999-12-31", null);
        saveFile(14L, 4L, "2024-01-01", "2024-01-31", info(null, "2024-02-20", null));
        WTCTaskRequestStd request = AttFileRows.request(500L, "2024-03-01", "2024-03-31");
        // Person 1 appears twice, and the rows are not in person order.
        request.setDetail(Arrays.asList(detail("2", 12L), detail("1", 11L), detail("4", 14L), detail("3", 13L),
            detail("1", 11L)));
        return request;
    }

    @Test
    void shardsWholePeopleInKeyOrderWithLongRangePeopleLast() {
        WTCTieTaskShardingServiceImpl service = new WTCTieTaskShardingServiceImpl();
        service.setTaskRequest(marchTask());

        List<WTCShardingTask> shards = service.shard();

        // The returned order is shard 1, then 3, then 2, and the long-range shard, index 2, comes
        // last.
        assertEquals(Arrays.asList(1, 3, 2), shards.stream().map(WTCShardingTask::getIndex).collect(Collectors.toList()));
        // Person 1's two rows make a full shard. Persons 2 and 4 share the next, including person
        // 4 with no range. Person 3 is alone.
        assertEquals(Arrays.asList(Arrays.asList("1", "1"), Arrays.asList("2", "4"), Arrays.asList("3")),
            shards.stream().map(shard -> shard.getTaskShardingDetails().stream()
                .map(row -> ((java.util.Map<?, ?>) row).get("attPersonId")).collect(Collectors.toList()))
                .collect(Collectors.toList()));
        // Each shard has its own sub-task id.
        assertEquals(3, shards.stream().map(WTCShardingTask::getSubTaskId).distinct().count());
        assertEquals(500L, shards.get(2).getTaskId());
    }
}
