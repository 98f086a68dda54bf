package dalsania.module.gutil.asyncjob;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

/**
 * 异步作业的接口定义，当一个对象的 run() 方法返回后，会回调 onPostRun() 方法并在主线程中执行<br>
 * 调用 start() 方法开始作业，cancel()方法取消作业<br>
 * 使用样例：<br>
 * Job job = new Job(){<br>
 *   public void run(){<br>
 *      ...<br>
 *   }<br>
 *   public void onPostRun(){<br>
 *      ...<br>
 *   }<br>
 * }<br>
 * job.start();<br>
 * .....<br>
 * job.cancel();
 */
public abstract class Job {
    protected static final String TAG = "Job";
    private static final int MSG_FINISHED = 1;

    private boolean mCanceled;
    private boolean mFinished;
    private String mName;
    /**
     * This counter is shared by all jobs and gives default names Job-0, Job-1 and so on, in
     * creation order.
     */
    private static int count = 0;
    private ThreadPool mThreadPool;
    /**
     * Holds the time limit in milliseconds, exposed through getMaxTime and setMaxTime. Nothing in
     * this class compares elapsed time against it.
     */
    private int mMaxTime;
    public Job() {
        mName = "Job-" + (count++);
        // Each job binds to the JobManager singleton when it is constructed. setThreadPool can
        // replace that pool before start().
        mThreadPool = JobManager.getInstance();
        mMaxTime = 30 * 1000;// 30s
    }

    /**
     * 实现此方法来完成异步任务的业务逻辑
     */
    protected abstract void run();


    /**
     * 取消任务
     */
    public void cancel() {
        if (mThreadPool != null) {
            mThreadPool.remove(this);
        }
        // The flag is set only after the job is removed from the pool. The wrapper Runnable never
        // reads it, so if the wrapper does run, onPostRun is still posted.
        mCanceled = true;
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    /**
     * 开始任务
     */
    public void start() {
        if (mThreadPool != null) {
            mThreadPool.put(this);
        }
    }

    public int getMaxTime() {
        return mMaxTime;
    }

    public void setMaxTime(int maxTime) {
        mMaxTime = maxTime;
    }


    /**
     * This returns the wrapper around run(). The wrapper sets mFinished, posts MSG_FINISHED and
     * removes the job from its pool.
     */
    protected Runnable getRunnable() {
        return mRunnable;
    }

    public boolean isFinish() {
        return mFinished;
    }

    /**
     * 任务运行超过预设时间后会调用此方法<br>
     * 用户可以重载此方法进行超时后的处理
     */
    public void onTimeOut() {
    }

    /**
     * This is called on the main thread through mHandler after run() returns or fails. Exceptions
     * thrown here are printed and not rethrown.
     */
    protected void onPostRun()  {

    }


    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    protected final void setThreadPool(ThreadPool tp) {
        mThreadPool = tp;
    }

    private Runnable mRunnable = new Runnable() {
        public void run() {
            // Exceptions from run() are logged and not rethrown, so the job is still marked finished, onPostRun
            // still runs and the job leaves the pool.
            try {
                Job.this.run();
            } catch (Exception e) {
                Log.e(TAG, "Job " + mName + " failed in run()", e);
            }
            mFinished = true;
            // The job travels as msg.obj, so the one static Handler can dispatch onPostRun for
            // every job.
            mHandler.sendMessage(mHandler.obtainMessage(MSG_FINISHED, Job.this));
            if (mThreadPool != null) {
                mThreadPool.remove(Job.this);
            }
        }
    };

    /**
     * The Handler is static and bound to the main Looper, so onPostRun always runs on the main
     * thread whichever pool thread finished the job.
     */
    private static Handler mHandler = new Handler(
            Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_FINISHED:
                    try {
                        Job job = (Job) msg.obj;
                        job.onPostRun();
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    @Override
    protected void finalize() throws Throwable {
        // The job is removed from its pool again when it is finalized, in case it is still
        // registered there.
        if (mThreadPool != null) {
            mThreadPool.remove(this);
        }
        super.finalize();
    }
}
