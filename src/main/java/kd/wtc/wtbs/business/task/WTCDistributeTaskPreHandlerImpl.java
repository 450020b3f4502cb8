/*
 * Prepares a main task for dispatch inside one database transaction. It converts the request into
 * a task, saves it, and asks the sharding service for shards. Each shard becomes both a sub-task
 * and a dispatch request, and the dispatch requests are kept on the instance for later use. It
 * then saves the sub-tasks, records the sub-task count and updates the main task. The request,
 * repository and sharding service must be set through the setters before prepareEvnForDispatch
 * runs (without a converter the repository's default one is used), and getDispatchRequests is
 * only filled after it.
 */
package kd.wtc.wtbs.business.task;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.wtc.wtbs.business.task.common.WTCSubTaskEntity;
import kd.wtc.wtbs.business.task.common.WTCTaskEntity;
import kd.wtc.wtbs.business.task.common.WTCTaskRequest;
import kd.wtc.wtbs.business.task.converter.WTCTaskConverter;
import kd.wtc.wtbs.business.task.dispatch.WTCTaskDispatchRequest;
import kd.wtc.wtbs.business.task.repository.WTCTaskRepository;
import kd.wtc.wtbs.business.task.sharding.WTCShardingTask;
import kd.wtc.wtbs.business.task.sharding.WTCTaskShardingService;

/**
 * description:任务预处理中处理类
 *
 */
public class WTCDistributeTaskPreHandlerImpl implements WTCDistributeTaskPreHandler {
    private static final Log LOG = LogFactory.getLog(WTCDistributeTaskPreHandlerImpl.class);
    //主任务实体;
    private WTCTaskEntity task;
    //主任务请求
    private WTCTaskRequest request;
    //分片管理类;
    private WTCTaskShardingService shardingService;
    //db操作类;
    private WTCTaskRepository repository;
    //DO转换;
    private WTCTaskConverter converter;
    //分发请求集合：
    private List<WTCTaskDispatchRequest> dispatchRequests;

    /**
     * 在分发前预处理任务信息，比如分片、持久化等；
     * 出现异常时回滚事务。
     */
    @Override
    public void prepareEvnForDispatch() {
        // TX.required() either joins the caller's transaction or starts one. The saveTask,
        // batchSaveSubTask and updateTask calls below therefore commit or roll back together.
        try (TXHandle handle = TX.required()) {
            try {
                //转换;
                this.task = getConverter().convert2Task(this.request);
                //保存task;
                this.repository.saveTask(this.task);
                //分片操作;
                List<WTCShardingTask> shardingTaskList = shard();
                // This message is logged only when the request carries a LOG_DETAIL parameter, as
                // logInfo checks.
                logInfo(ResManager.loadKDString("任务分片成功:{}",
                        "WTCDistributeTaskPreHandlerImpl_0",
                        "wtc-wtbs-business"), shardingTaskList);
                //转换为子任务
                List<WTCSubTaskEntity> subTaskList = shardingList2SubTaskList(shardingTaskList);
                //分片任务转变为分发请求，存储在本地；
                setDispatchRequests(shardingList2dispatchRequestList(shardingTaskList));
                //保存子任务前回调;
                beforeBatchSaveSubTask(shardingTaskList, subTaskList);
                //保存子任务;
                repository.batchSaveSubTask(subTaskList);
                // The sub-task count is set to the number of shards before the statisticsTask hook
                // runs, so subclasses can read it. The count is only stored by the updateTask call
                // that follows.
                logInfo(ResManager.loadKDString("子任务保存成功：{}",
                        "WTCDistributeTaskPreHandlerImpl_1",
                        "wtc-wtbs-business"), subTaskList);
                //统计一下进度：
                this.task.setTotalSubTask(shardingTaskList.size());
                //统计;
                statisticsTask(this.task, this.request, subTaskList);

                //保存main任务;
                this.repository.updateTask(this.task);
                logInfo(ResManager.loadKDString("主任务保存成功：{}",
                        "WTCDistributeTaskPreHandlerImpl_2",
                        "wtc-wtbs-business"), this.task);
            } catch (Exception exp) {
                // Any failure in conversion, saving, sharding or the hooks marks the whole
                // transaction for rollback. The exception is then rethrown so the caller still
                // sees it.
                handle.markRollback();
                throw exp;
            }
        }
    }

    /**
     * Maps each shard to exactly one sub-task, in the same order, using getConverter() so the
     * repository's default converter applies when none was set.
     */
    private List<WTCSubTaskEntity> shardingList2SubTaskList(List<WTCShardingTask> shardingTaskList) {
        return shardingTaskList.stream().map(shardingTask -> getConverter()
                .convert2SubTask(shardingTask)).collect(Collectors.toList());
    }

    /**
     * Every dispatch request gets the same shard total. For example, 4 shards yield 4 requests,
     * each with sharding=true and numOfSharding=4.
     */
    private List<WTCTaskDispatchRequest> shardingList2dispatchRequestList(List<WTCShardingTask> shardingTaskList) {
        int size = shardingTaskList.size();
        return shardingTaskList.stream().map(shardingTask -> {
            WTCTaskDispatchRequest dispatchRequest = getConverter()
                    .convert2WTCTaskDispatchRequest(shardingTask, getRequest());
            //存储分片的一些默认参数;
            dispatchRequest.putParam("sharding", Boolean.TRUE);
            dispatchRequest.putParam("numOfSharding", size);
            return dispatchRequest;
        }).collect(Collectors.toList());
    }

    /**
     * 分片操作：
     *
     * @return 返回分片任务集合;
     */
    private List<WTCShardingTask> shard() {
        // shard() takes no arguments, so the sharding service must already hold everything it
        // needs before prepareEvnForDispatch runs.
        return getShardingService().shard();
    }

    /**
     * 任务统计扩展点，默认不处理;
     *
     * @param subTaskList 子任务列表;
     */
    public void statisticsTask(WTCTaskEntity task, WTCTaskRequest request, List<WTCSubTaskEntity> subTaskList) {
    }

    /**
     * 其他需要处理的汇总项，如果硬编码的话，则可以放在子类中处理
     *
     * @param shardingTaskList 分片集合;
     * @param subTaskList      子任务集合;
     */
    public void beforeBatchSaveSubTask(List<WTCShardingTask> shardingTaskList, List<WTCSubTaskEntity> subTaskList) {
    }

    /**
     * 优先用传入的，如果没有，则查找repository默认的;
     */
    public WTCTaskConverter getConverter() {
        // The fallback is not cached. Each call asks the repository again while no converter has
        // been set.
        if (this.converter == null) {
            return this.repository.getWTCTaskConverter();
        }
        return converter;
    }

    public WTCTaskEntity getTask() {
        return task;
    }

    public WTCTaskRequest getRequest() {
        return request;
    }

    public WTCTaskShardingService getShardingService() {
        return shardingService;
    }

    public WTCTaskRepository getRepository() {
        return repository;
    }

    @Override
    public List<WTCTaskDispatchRequest> getDispatchRequests() {
        return dispatchRequests;
    }

    @Override
    public void setDispatchRequests(List<WTCTaskDispatchRequest> dispatchRequests) {
        this.dispatchRequests = dispatchRequests;
    }

    @Override
    public void setTask(WTCTaskEntity task) {
        this.task = task;
    }

    @Override
    public void setRequest(WTCTaskRequest request) {
        this.request = request;
    }

    @Override
    public void setShardingService(WTCTaskShardingService shardingService) {
        this.shardingService = shardingService;
    }

    @Override
    public void setRepository(WTCTaskRepository repository) {
        this.repository = repository;
    }

    @Override
    public void setTaskConverter(WTCTaskConverter converter) {
        this.converter = converter;
    }

    private boolean logDetail() {
        // Only the presence of the parameter matters: any non-null value, even Boolean.FALSE,
        // turns detailed logging on.
        return this.request.getParam("LOG_DETAIL") != null;
    }

    /**
     * Protected so subclass hooks can log under the same LOG_DETAIL switch.
     */
    protected void logInfo(String msg, Object... args) {
        if (logDetail()) {
            LOG.info(msg, args);
        }
    }
}
