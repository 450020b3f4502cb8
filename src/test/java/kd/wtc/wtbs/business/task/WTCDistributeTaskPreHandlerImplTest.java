/*
 * Checks WTCDistributeTaskPreHandlerImpl.prepareEvnForDispatch, which saves the main task, shards
 * the request's detail rows, saves one sub-task per shard and builds one dispatch request per
 * shard. handler wires a fresh sharding service and repository to the same request. The failure
 * case shows that the main task is saved before sharding runs, and that an exception during
 * sharding leaves no sub-tasks, a zero sub-task total and no dispatch requests.
 */
package kd.wtc.wtbs.business.task;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import host.Store;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.wtc.wtbs.business.caltask.common.WTCTaskRequestStd;
import kd.wtc.wtbs.business.task.dispatch.WTCTaskDispatchRequest;
import kd.wtc.wtbs.business.task.repository.WTCTaskRepository;
import kd.wtc.wtbs.business.task.sharding.AttFileRows;
import kd.wtc.wtbs.business.task.sharding.std.WTCTieTaskShardingServiceImpl;

class WTCDistributeTaskPreHandlerImplTest {

    /**
     * Both sharding properties are read from system properties, so they are cleared to keep later
     * tests on their defaults.
     */
    @AfterEach
    void tearDown() {
        System.clearProperty("kd.wtc.wtbs.task.shardingLimit");
        System.clearProperty("kd.wtc.wtbs.task.sharding.initial.value");
    }

    /**
     * The sharding service and the handler must share one request, since the handler saves what
     * the sharding service splits.
     */
    private WTCDistributeTaskPreHandlerImpl handler(WTCTaskRequestStd request) {
        WTCTieTaskShardingServiceImpl sharding = new WTCTieTaskShardingServiceImpl();
        sharding.setTaskRequest(request);
        WTCDistributeTaskPreHandlerImpl handler = new WTCDistributeTaskPreHandlerImpl();
        handler.setRequest(request);
        handler.setShardingService(sharding);
        handler.setRepository(new WTCTaskRepository());
        return handler;
    }

    @Test
    void savesTheTaskAndOneSubTaskAndDispatchRequestPerShard() {
        // As in the sharding service test, these values give two detail rows per shard.
        System.setProperty("kd.wtc.wtbs.task.shardingLimit", "1");
        System.setProperty("kd.wtc.wtbs.task.sharding.initial.value", "2");
        Store.clear();
        // Three persons, each with one open-ended file, so every detail row has a file to shard
        // on.
        AttFileRows.saveFile(11L, 1L, "2024-03-01", "2999-12-31", null);
        AttFileRows.saveFile(12L, 2L, "2024-03-01", "2999-12-31", null);
        AttFileRows.saveFile(13L, 3L, "2024-03-01", "2999-12-31", null);
        WTCTaskRequestStd request = AttFileRows.request(600L, "2024-03-01", "2024-03-31");
        request.setDetail(List.of(AttFileRows.detail("1", 11L), AttFileRows.detail("2", 12L), AttFileRows.detail("3", 13L)));
        WTCDistributeTaskPreHandlerImpl handler = handler(request);

        handler.prepareEvnForDispatch();

        List<DynamicObject> mainTasks = Store.query("wtbs_maintask", new QFilter("biztaskid", "=", 600L));
        assertEquals(1, mainTasks.size());
        // Three rows at two per shard gives two shards, and the main task's total records that
        // count.
        assertEquals(2, mainTasks.get(0).getInt("totalsubtask"));
        assertEquals(2, Store.query("wtbs_subtask", new QFilter("biztaskid", "=", 600L)).size());
        assertEquals(2, handler.getDispatchRequests().size());
        for (WTCTaskDispatchRequest dispatch : handler.getDispatchRequests()) {
            // Every dispatch request is marked as sharded and carries the shard count, 2.
            assertEquals(Boolean.TRUE, dispatch.getParam("sharding"));
            assertEquals(2, dispatch.getParam("numOfSharding"));
        }
    }

    @Test
    void aShardingFailureStopsBeforeSubTasksAreSaved() {
        Store.clear();
        AttFileRows.saveFile(11L, 1L, "2024-03-01", "2999-12-31", null);
        WTCTaskRequestStd request = AttFileRows.request(601L, "2024-03-01", "2024-03-31");
        // a person key that is not an id
        request.setDetail(Collections.singletonList(AttFileRows.detail("p1", 11L)));
        WTCDistributeTaskPreHandlerImpl handler = handler(request);

        // Parsing the person key "p1" as a number fails inside prepareEvnForDispatch.
        assertThrows(NumberFormatException.class, handler::prepareEvnForDispatch);

        // The main task row already exists, with a zero sub-task total, while no sub-task row or
        // dispatch list was made.
        assertNull(handler.getDispatchRequests());
        assertEquals(0, Store.query("wtbs_subtask").size());
        assertEquals(0, Store.query("wtbs_maintask").get(0).getInt("totalsubtask"));
    }
}
