/*
 * Checks that WTCTaskShardingConfig.getShardingLimitByHardware depends on the newest stored
 * monthly record count. The core and memory base properties are set very low, and with no count
 * row the limit is 260. Saving counts of 800 (created 2024-02-01) and 4000 (created 2024-01-01)
 * gives 120, so the newer row is the one that counts.
 */
package kd.wtc.wtbs.business.task.sharding;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import host.Store;
import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

class WTCTaskShardingConfigTest {

    /**
     * Clears the hardware base properties so that later tests read their defaults.
     */
    @AfterEach
    void tearDown() {
        System.clearProperty("wtc.task.core.base");
        System.clearProperty("wtc.task.memory.base");
    }

    /**
     * Saves one statistics row under the "recordCountAvgMonth" key, with the count as text and its
     * creation date.
     */
    private void saveRecordCount(String content, String createTime) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper("wtbs_sysstat");
        DynamicObject row = helper.generateEmptyDynamicObject();
        row.set("key", "recordCountAvgMonth");
        row.set("content", content);
        row.set("createtime", AttFileRows.day(createTime));
        helper.saveOne(row);
    }

    @Test
    void hardwareLimitShrinksWithTheNewestMonthlyRecordCount() {
        // machines that meet the base cores and memory
        System.setProperty("wtc.task.core.base", "0.001");
        System.setProperty("wtc.task.memory.base", "0.001");
        Store.clear();
        assertEquals(260, new WTCTaskShardingConfig().getShardingLimitByHardware());

        // The newer row is saved first; the result depends on creation time, not on saving order.
        saveRecordCount("800", "2024-02-01");
        saveRecordCount("4000", "2024-01-01");
        assertEquals(120, new WTCTaskShardingConfig().getShardingLimitByHardware());
    }
}
