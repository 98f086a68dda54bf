package dalsania.module.gutil.asyncjob;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs Jobs on a pool of threads: core and maximum thread counts, idle seconds before a spare
 * thread ends, and how many jobs may wait for a thread.
 */
public class ThreadPool {
    private final ThreadPoolExecutor executor;
    private final Map<Job, Future<?>> running = new ConcurrentHashMap<>();

    public ThreadPool(int coreSize, int maxSize, int keepAliveSeconds, int queueSize) {
        executor = new ThreadPoolExecutor(coreSize, maxSize, keepAliveSeconds, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(queueSize));
    }

    public void put(Job job) {
        running.put(job, executor.submit(job.getRunnable()));
    }

    public void remove(Job job) {
        Future<?> future = running.remove(job);
        if (future != null && !job.isFinish()) {
            future.cancel(false);
        }
    }

    public void shutdown() {
        executor.shutdown();
    }
}
