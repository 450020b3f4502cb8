/*
 * Runs a batch bill check by splitting the bills from getCheckBillDys into person-grouped chunks,
 * sending each chunk to a remote check service in parallel, and merging the chunk results into one
 * BatchBillCheckResult. Subclasses supply the bills and turn each chunk into a BatchBillCheckVo
 * through the protected hooks, and can tune the threshold, chunk size and pool. invokeCheckService
 * drives everything: getCheckChunks groups bills by personid and calls split only when there are
 * more persons than the threshold. A system parameter chooses between the unified executor and
 * this class's own pool, and both paths merge results the same way.
 */
package kd.wtc.wtbs.business.bill.batchbill;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.ext.hrwtc.thread.IWTCUnifiedTaskType;
import kd.bos.ext.hrwtc.thread.WTCThreadExecutorService;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.threads.ThreadPools;
import kd.wtc.wtbs.business.servicehelper.WTCServiceHelper;
import kd.wtc.wtbs.business.util.WTCDynamicObjectUtils;
import kd.wtc.wtbs.common.bill.batchbill.BatchBillCheckResult;
import kd.wtc.wtbs.common.bill.batchbill.BatchBillCheckVo;
import kd.wtc.wtbs.common.helper.WTCAppContextHelper;
import kd.wtc.wtbs.common.param.WTCParam;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.third.collect.Lists;

public abstract class BatchBillCheckDispatchService {

    private static final Log LOG = LogFactory.getLog(BatchBillCheckDispatchService.class);

    /**
     * One pool shared by every instance and subclass; it is used only when the unified pool is
     * switched off and getThreadPool is not overridden.
     */
    private static final ExecutorService THREADPOOL = ThreadPools.newCachedExecutorService(
        "kd_wtc_wtbs_batchbill_checkbillpool", 0, 20);

    private static final int THRESHOLD_CHUNK = 100;
    private static final int CHUNK_SIZE = 50;

    /**
     * Blocks until every chunk is checked. The result starts as all-success and becomes false as
     * soon as any chunk reports a failure, while fail ids, fail messages, warn messages and bill
     * data are concatenated across chunks. An exception from any chunk's call surfaces from get
     * and is thrown out of this method, so no partial result is returned.
     */
    public BatchBillCheckResult invokeCheckService(String serviceName, String methodName) throws Exception {
        LOG.info("BatchBillCheckDispatchService.invokeCheckService methodName:{}", methodName);

        BatchBillCheckResult billCheckResult = new BatchBillCheckResult();
        billCheckResult.setAllSuccess(true);

        // 获取checkVo分块
        List<BatchBillCheckVo> checkChunkVos = getCheckChunks();
        LOG.info("BatchBillCheckDispatchService.invokeCheckService checkChunkVos.size:{}", checkChunkVos.size());

        // With no bills, no task is submitted and an all-success result with empty lists is
        // returned.
        if (WTCCollections.isNotEmpty(checkChunkVos)) {
            if (isUseUnifiedThreadPool()){
                //1、WTC统设线程池
                List<Future<BatchBillCheckResult>> futures = new ArrayList<>(checkChunkVos.size());
                IWTCUnifiedTaskType taskType = new BatchBillThreadTaskType();
                for (BatchBillCheckVo batchBillCheckVo : checkChunkVos) {
                    // Each chunk becomes one task tagged with BatchBillThreadTaskType, so the
                    // unified executor can apply that type's thread limit.
                    Future<BatchBillCheckResult> submit =  WTCThreadExecutorService.submit(() -> {
                        return (BatchBillCheckResult) WTCServiceHelper.invokeWtcWtabmBizService(serviceName,
                                methodName, batchBillCheckVo);
                    }, taskType, null, null);
                    futures.add(submit);
                }
                // Results are read in submission order, and get waits on each chunk in turn even
                // if later ones finished first.
                for (Future<BatchBillCheckResult> future : futures) {
                    // 获取单个批次校验结果
                    BatchBillCheckResult chunkCheckResult = future.get();

                    // 校验结果赋值
                    if (!chunkCheckResult.isAllSuccess()) {
                        billCheckResult.setAllSuccess(false);
                    }
                    billCheckResult.getFailDataIds().addAll(chunkCheckResult.getFailDataIds());
                    billCheckResult.getFailMessages().addAll(chunkCheckResult.getFailMessages());
                    billCheckResult.getWarnMessages().addAll(chunkCheckResult.getWarnMessages());

                    // 合并各批次返回的单据数据
                    List<DynamicObject> billDys = billCheckResult.getListOfData();
                    billDys.addAll(chunkCheckResult.getListOfData());
                    billCheckResult.setData(billDys);
                }
            }else {
                //2、独立线程池
                CompletionService<BatchBillCheckResult> completionService =
                        new ExecutorCompletionService<>(getThreadPool());

                for (BatchBillCheckVo batchBillCheckVo : checkChunkVos) {
                    completionService.submit(() -> {
                        return (BatchBillCheckResult) WTCServiceHelper.invokeWtcWtabmBizService(serviceName,
                                methodName, batchBillCheckVo);
                    });
                }

                // take hands back chunks in completion order, so the merged lists may not follow
                // chunk order; looping exactly size times consumes every submitted task once.
                for (int index = 0; index < checkChunkVos.size(); index++) {
                    // 获取单个批次校验结果
                    BatchBillCheckResult chunkCheckResult = completionService.take().get();

                    // 校验结果赋值
                    if (!chunkCheckResult.isAllSuccess()) {
                        billCheckResult.setAllSuccess(false);
                    }
                    billCheckResult.getFailDataIds().addAll(chunkCheckResult.getFailDataIds());
                    billCheckResult.getFailMessages().addAll(chunkCheckResult.getFailMessages());
                    billCheckResult.getWarnMessages().addAll(chunkCheckResult.getWarnMessages());

                    // 合并各批次返回的单据数据
                    List<DynamicObject> billDys = billCheckResult.getListOfData();
                    billDys.addAll(chunkCheckResult.getListOfData());
                    billCheckResult.setData(billDys);
                }
            }
        }

        LOG.info("BatchBillCheckDispatchService.invokeCheckService checkResult is All Success:{}", billCheckResult.isAllSuccess());
        return billCheckResult;
    }

    private List<BatchBillCheckVo> getCheckChunks() {
        List<DynamicObject> oriBillDys = getCheckBillDys();
        if (WTCCollections.isEmpty(oriBillDys)) {
            return WTCCollections.modifiableEmptyList();
        }

        // Grouping by person keeps all bills of one person in the same chunk, so they are checked
        // together.
        Map<Long, List<DynamicObject>> byPersonGroupMap = oriBillDys.stream()
            .collect(Collectors.groupingBy(item -> WTCDynamicObjectUtils.getBaseDataId(item, "personid")));

        List<BatchBillCheckVo> checkChunkVos = new ArrayList<>(16);
        // This compares a count of persons, not bills. For example, 100 persons with 1,000 bills
        // still go out as a single chunk, while 101 persons are split.
        if (byPersonGroupMap.size() <= getThresholdChunk()) {
            checkChunkVos.add(assembleBatchBillCheckVo(oriBillDys));
        } else {
            List<List<DynamicObject>> checkChunkDys = split(byPersonGroupMap);
            for (List<DynamicObject> chunkDys : checkChunkDys) {
                checkChunkVos.add(assembleBatchBillCheckVo(chunkDys));
            }
        }
        return checkChunkVos;
    }

    /**
     * Cuts the person ids into slices of getChunkSize and gathers each slice's bills. For 230
     * persons and a size of 50, ceil(230/50)=5 slices of 50, 50, 50, 50 and 30 persons. Slices
     * follow the map's key iteration order, not the input order. getChunkSize must be positive.
     */
    private List<List<DynamicObject>> split(Map<Long, List<DynamicObject>> byPersonGroupMap) {
        if (WTCCollections.isEmpty(byPersonGroupMap)) {
            return WTCCollections.modifiableEmptyList();
        }
        List<Long> attPersonIdList = Lists.newArrayList(byPersonGroupMap.keySet());
        int chunkSize = getChunkSize();
        List<List<Long>> attPersonIdChunks =
            IntStream
                .range(0, (int)Math.ceil((double)attPersonIdList.size() / chunkSize)).mapToObj(i -> WTCCollections
                    .subList(attPersonIdList, i * chunkSize, Math.min((i + 1) * chunkSize, attPersonIdList.size())))
                .collect(Collectors.toList());

        List<List<DynamicObject>> oriBillChunkList = Lists.newArrayListWithCapacity(attPersonIdChunks.size());
        for (List<Long> attPersonIds : attPersonIdChunks) {
            List<DynamicObject> oriBillChunk = Lists.newArrayListWithCapacity(attPersonIds.size());
            for (Long attPersonId : attPersonIds) {
                oriBillChunk.addAll(byPersonGroupMap.get(attPersonId));
            }
            oriBillChunkList.add(oriBillChunk);
        }
        return oriBillChunkList;
    }

    /**
     * Hook called once per chunk; its return value is the payload passed to the remote service for
     * that chunk.
     */
    protected BatchBillCheckVo assembleBatchBillCheckVo(List<DynamicObject> checkChunkDys) {
        return null;
    }

    /** 人员数超过该阈值时，需构建chunk */
    protected int getThresholdChunk() {
        return THRESHOLD_CHUNK;
    }

    /** 独立chunk分块大小 */
    protected int getChunkSize() {
        return CHUNK_SIZE;
    }

    /**
     * Overriding this gives a subclass its own pool for the independent path.
     */
    protected ExecutorService getThreadPool() {
        return THREADPOOL;
    }

    /**
     * Source of every bill to check; an empty list means nothing is dispatched.
     */
    protected List<DynamicObject> getCheckBillDys() {
        return null;
    }

    /**
     * Defaults to the unified pool when the parameter is absent; comparing with Boolean.TRUE also
     * treats a null value as false.
     */
    private boolean isUseUnifiedThreadPool() {
        WTCParam param = WTCAppContextHelper.getWTCParams();
        return Boolean.TRUE.equals(param.getBoolean("kd.wtc.wtbs.UseUnifiedThreadPool", Boolean.TRUE));
    }


}
