/*
 * Lazily creates a single process-wide ThreadPool, and every Job uses it by default. submit and
 * stop are static shortcuts to put and shutdown on that instance.
 */
package dalsania.module.gutil.asyncjob;

/**
 * Job管理对象
 */
public class JobManager extends ThreadPool {
    protected static final String TAG = "JobManager";

    private static final int MAX_THREAD_COUNT = 8;
    /**
     * The field is volatile so that double-checked locking never hands another thread a partially
     * constructed instance.
     */
    private static volatile JobManager instance ;

    private JobManager() {
        super(2, MAX_THREAD_COUNT,3,5);
    }

    public static JobManager getInstance() {
        if (instance == null) {
            synchronized (JobManager.class) {
                if (instance == null) {
                    instance = new JobManager();
                }
            }
        }
        return instance;
    }

    public static void submit(Job job) {
        JobManager.getInstance().put(job);
    }

    public static void stop() {
        // The instance is shut down but not cleared. Later getInstance calls and new Jobs still
        // receive this same object.
        JobManager.getInstance().shutdown();
    }
}
