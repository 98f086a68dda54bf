/*
 * Follows the same polling pattern as SelritoDetailRefreshService but has its own static listener
 * list. The first tick comes 5 s after each start command, and later ticks come every 10 s, each
 * sending a timestamped message to every registered listener.
 */
package selrito.module.service

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import selrito.module.impl.MsgPollListener

/**
 * Description:  手动轮询服务
 **/
class UnfinishedRefreshService : Service() {

    companion object {

        /**
         * This list is separate from the other service's list, so a listener gets ticks only from
         * the service it registered with.
         */
        var pollListenerArr : ArrayList<MsgPollListener> = ArrayList<MsgPollListener>()

    }
    var handler : Handler? = null
    var isContinue = true
    var runnable: Runnable = object : Runnable{
        override fun run() {

            if (isContinue){

                // 通知所有监听者
                for (pollListener in pollListenerArr) {
                    pollListener.onPollListener("消息：" + System.currentTimeMillis())
                }

                // 设置下一次调用Runnable的时间
                handler!!.postDelayed(this, 10000)

            } else {

                // 停止删除
                handler!!.removeCallbacks(this)
            }
        }

    }

    override fun onCreate() {
        super.onCreate()
        handler = Handler()
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        // 将Runnable添加到线程队列中去
        handler!!.removeCallbacks(runnable)
        // The first delay is 5 s, although the runnable re-posts after 10 s. A start at t=0
        // therefore ticks at 5, 15 and 25 s.
        handler!!.postDelayed(runnable, 5000)

        return super.onStartCommand(intent, flags, startId)
    }

    override fun onDestroy() {
        super.onDestroy()

        if (handler != null) {
            // Clearing the queued runnable stops the chain; without this, the Handler would keep
            // running ticks after the service is gone.
            handler!!.removeCallbacks(runnable)
        }
    }

}
