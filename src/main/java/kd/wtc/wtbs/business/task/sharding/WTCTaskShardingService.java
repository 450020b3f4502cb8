/*
 * Splits an attendance task into shards, each run as one sub-task. The request must be set before
 * shard is called.
 */
package kd.wtc.wtbs.business.task.sharding;

import java.util.List;

import kd.wtc.wtbs.business.task.common.WTCTaskRequest;

public interface WTCTaskShardingService {

    List<WTCShardingTask> shard();

    boolean isShardingNecessary();

    void setTaskRequest(WTCTaskRequest taskRequest);
}
