/*
 * Converts between the forms of an attendance task: a request into a main task, a shard into a
 * sub-task, and a shard into the request that dispatches it.
 */
package kd.wtc.wtbs.business.task.converter;

import kd.wtc.wtbs.business.task.common.WTCSubTaskEntity;
import kd.wtc.wtbs.business.task.common.WTCTaskEntity;
import kd.wtc.wtbs.business.task.common.WTCTaskRequest;
import kd.wtc.wtbs.business.task.dispatch.WTCTaskDispatchRequest;
import kd.wtc.wtbs.business.task.sharding.WTCShardingTask;

public class WTCTaskConverter {

    public WTCTaskEntity convert2Task(WTCTaskRequest request) {
        WTCTaskEntity task = new WTCTaskEntity();
        task.setBizTaskId(request.getTaskId());
        task.setRequest(request);
        return task;
    }

    public WTCSubTaskEntity convert2SubTask(WTCShardingTask shardingTask) {
        WTCSubTaskEntity subTask = new WTCSubTaskEntity();
        subTask.setId(shardingTask.getSubTaskId());
        subTask.setTaskId(shardingTask.getTaskId());
        subTask.setIndex(shardingTask.getIndex());
        subTask.setDetails(shardingTask.getTaskShardingDetails());
        return subTask;
    }

    public WTCTaskDispatchRequest convert2WTCTaskDispatchRequest(WTCShardingTask shardingTask, WTCTaskRequest request) {
        WTCTaskDispatchRequest dispatchRequest = new WTCTaskDispatchRequest();
        dispatchRequest.setTaskId(request.getTaskId());
        dispatchRequest.setSubTaskId(shardingTask.getSubTaskId());
        return dispatchRequest;
    }
}
