/*
 * Host stand-in: the attendance cloud's unified thread pool. Tasks of one kind (by name) run on
 * that kind's own pool, at most getThreadLimitedValue() at once. The request context and trace id
 * the platform carries over to the task thread are not needed here (one context per process).
 */
package kd.bos.ext.hrwtc.thread;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import kd.bos.context.RequestContext;
import kd.bos.threads.ThreadPools;

public class WTCThreadExecutorService {

    private static final Map<String, ExecutorService> POOLS = new ConcurrentHashMap<>();

    public static <T> Future<T> submit(Callable<T> task, IWTCUnifiedTaskType taskType, RequestContext context,
        String traceId) {
        ExecutorService pool = POOLS.computeIfAbsent(taskType.getName(),
            name -> ThreadPools.newCachedExecutorService(name, 0, taskType.getThreadLimitedValue()));
        return pool.submit(task);
    }
}
