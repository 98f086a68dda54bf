/*
 * Periodically notifies every MsgPollListener in the static pollListenerArr with a timestamped
 * message. Each start clears any pending run and schedules the first one 5 seconds later. Each run
 * then reposts itself every 4 seconds while isContinue is true, and onDestroy removes the pending
 * run.
 */
package sylevex.dalsania.module.service

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder

import selrito.module.impl.MsgPollListener

class TimeShareUnfinishRefreshService : Service() {
    var handler: Handler? = null
    var isContinue: Boolean = true

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        handler = Handler()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Clearing the pending run first means repeated startService calls restart the 5-second
        // delay instead of adding a second polling loop.
        handler!!.removeCallbacks(runnable)
        handler!!.postDelayed(runnable, 5000)

        return super.onStartCommand(intent, flags, startId)
    }

    override fun onDestroy() {
        super.onDestroy()
        if(handler != null){
            handler!!.removeCallbacks(runnable)
        }
    }

    var runnable: Runnable = object : Runnable {
        override fun run() {
            if(isContinue){
                for(listener in pollListenerArr){
                    listener.onPollListener("消息："+System.currentTimeMillis())
                }

                handler!!.postDelayed(this,4000)
            }else{
                handler!!.removeCallbacks(this)
            }
        }
    }

    companion object {
        var pollListenerArr: ArrayList<MsgPollListener> = ArrayList()
    }

}
