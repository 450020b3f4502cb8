/*
 * Checks that WTCTaskExtHelper builds events for the task plugins at the sub-task end, task end
 * and start points and passes them on. Extension parameters for the sub-task end event come from
 * the saved task with that id. Task end events carry the map handed to the call. A plugin
 * exception at the task start point is not passed to the caller, while one at the sub-task start
 * point is.
 */
package kd.wtc.wtbs.business.task;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import host.Plugins;
import host.Store;
import kd.sdk.wtc.wtbs.task.AfterSubTaskEndEvent;
import kd.sdk.wtc.wtbs.task.AfterTaskEndEvent;
import kd.sdk.wtc.wtbs.task.WTCSubTaskEndExtPlugin;
import kd.sdk.wtc.wtbs.task.WTCSubTaskStartExtPlugin;
import kd.sdk.wtc.wtbs.task.WTCTaskEndExtPlugin;
import kd.sdk.wtc.wtbs.task.WTCTaskStartExtPlugin;
import kd.wtc.wtbs.business.caltask.common.WTCTaskRequestStd;
import kd.wtc.wtbs.business.task.converter.WTCTaskConverter;
import kd.wtc.wtbs.business.task.repository.WTCTaskRepository;

class WTCTaskExtHelperTest {

    /**
     * Registered plugins would otherwise stay active for later tests.
     */
    @AfterEach
    void tearDown() {
        Plugins.clear();
    }

    @Test
    void callsThePluginsAtEachPointWithTheTaskParameters() {
        // Saves task 700 with extension parameters {"a": 1}, converted from a request, for the
        // sub-task end event to read back.
        Store.clear();
        WTCTaskRequestStd request = new WTCTaskRequestStd();
        request.setTaskId(700L);
        request.setExtParams(Collections.singletonMap("a", 1));
        new WTCTaskRepository().saveTask(new WTCTaskConverter().convert2Task(request));
        List<AfterSubTaskEndEvent> subEnds = new ArrayList<>();
        List<AfterTaskEndEvent> ends = new ArrayList<>();
        // The end plugins collect their events into the lists; the start plugins always throw.
        Plugins.register(WTCSubTaskEndExtPlugin.class, "kd.sdk.wtc.wtbs.task.WTCSubTaskEndExtPlugin", subEnds::add);
        Plugins.register(WTCTaskEndExtPlugin.class, "kd.sdk.wtc.wtbs.task.WTCTaskEndExtPlugin", ends::add);
        Plugins.register(WTCTaskStartExtPlugin.class, "kd.sdk.wtc.wtbs.task.WTCTaskStartExtPlugin", event -> {
            throw new IllegalStateException("start refused");
        });
        Plugins.register(WTCSubTaskStartExtPlugin.class, "kd.sdk.wtc.wtbs.task.WTCSubTaskStartExtPlugin", event -> {
            throw new IllegalStateException("sub-task refused");
        });

        // Task 701 was never saved, so its sub-task end event gets null extension parameters.
        WTCTaskExtHelper.afterSubTaskEnd(700L, 7L, "tie");
        WTCTaskExtHelper.afterSubTaskEnd(701L, 8L, "tie");
        WTCTaskExtHelper.afterTaskEnd(700L, "tie", Map.of("k", "v"));
        // The start plugin throws here, yet the test goes on, so beforeTaskStart does not pass
        // that exception on.
        WTCTaskExtHelper.beforeTaskStart(700L, "tie");

        assertEquals(Map.of("a", 1), subEnds.get(0).getExtParams());
        assertEquals(7L, subEnds.get(0).getSubTaskId());
        assertNull(subEnds.get(1).getExtParams());
        assertEquals(Map.of("k", "v"), ends.get(0).getExtParams());
        // By contrast, the sub-task start plugin's exception reaches the caller.
        assertThrows(IllegalStateException.class, () -> WTCTaskExtHelper.beforeSubTaskStart(700L, 7L, "tie"));
    }
}
