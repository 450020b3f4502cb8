/*
 * Prepares a main task before its sub-tasks are dispatched: given the request, the repository, the
 * sharding service and the converter, prepareEvnForDispatch saves the task and its sub-tasks and
 * keeps one dispatch request per shard.
 */
package kd.wtc.wtbs.business.task;

import java.util.List;

import kd.wtc.wtbs.business.task.common.WTCTaskEntity;
import kd.wtc.wtbs.business.task.common.WTCTaskRequest;
import kd.wtc.wtbs.business.task.converter.WTCTaskConverter;
import kd.wtc.wtbs.business.task.dispatch.WTCTaskDispatchRequest;
import kd.wtc.wtbs.business.task.repository.WTCTaskRepository;
import kd.wtc.wtbs.business.task.sharding.WTCTaskShardingService;

public interface WTCDistributeTaskPreHandler {

    void prepareEvnForDispatch();

    List<WTCTaskDispatchRequest> getDispatchRequests();

    void setDispatchRequests(List<WTCTaskDispatchRequest> dispatchRequests);

    void setTask(WTCTaskEntity task);

    void setRequest(WTCTaskRequest request);

    void setShardingService(WTCTaskShardingService shardingService);

    void setRepository(WTCTaskRepository repository);

    void setTaskConverter(WTCTaskConverter converter);
}
