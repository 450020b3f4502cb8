/*
 * Makes the objects that an attendance task runs with; here its sharding configuration.
 */
package kd.wtc.wtbs.business.task;

import kd.wtc.wtbs.business.task.sharding.WTCTaskShardingConfig;

public class WTCTaskObjectFactory {

    public WTCTaskShardingConfig getShardingConfig() {
        return new WTCTaskShardingConfig();
    }
}
