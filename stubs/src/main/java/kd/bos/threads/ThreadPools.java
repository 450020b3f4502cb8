/*
 * Host stand-in: the platform's named thread pools. A cached pool runs up to max tasks at once on
 * daemon threads named after the pool, queues the rest, and lets idle threads end.
 */
package kd.bos.threads;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPools {

    public static ExecutorService newCachedExecutorService(String poolName, int coreSize, int maxSize) {
        AtomicInteger count = new AtomicInteger();
        int size = Math.max(Math.max(coreSize, maxSize), 1);
        ThreadPoolExecutor pool = new ThreadPoolExecutor(size, size, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<>(),
            task -> {
                Thread thread = new Thread(task, poolName + "-" + count.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            });
        pool.allowCoreThreadTimeOut(true);
        return pool;
    }
}
