/*
 * Polls the user's account from the server every 10 seconds and copies the returned fields into
 * the "account" preferences. onCreate builds the handler, loader, preferences and disposable
 * container. onStartCommand schedules the first run 10 seconds out. Each run calls findUser and
 * reposts itself while isContinue is true. A non-"10000" reply or an error sets isContinue to
 * false, and the next tick then stops reposting. onDestroy removes pending runs and clears any
 * in-flight requests.
 */
package com.evtevia.evs.dalrinex.account

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder

import com.evtevia.evs.dalrinex.account.http.AccountLoader
import com.evtevia.evs.dalrinex.utils.ISPUtil

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class UserInfoService: Service{
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    constructor()

    var handler : Handler ?= null
    private var mLoader: AccountLoader? = null
    private var spUtil: ISPUtil? = null
    private var sCompositeSubscription: CompositeDisposable? = null
    override fun onCreate() {
        super.onCreate()
        handler = Handler()
        mLoader = AccountLoader(this)
        spUtil = ISPUtil(this, "account")

        if (sCompositeSubscription == null || sCompositeSubscription!!.isDisposed){
            sCompositeSubscription = CompositeDisposable()
        }

    }

    /**
     * Polling flag. Nothing in this class sets it back to true, so once it turns false, later
     * start commands post a run that only removes itself.
     */
    var isContinue = true

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Removing first means repeated start commands restart the 10-second delay rather than
        // queueing parallel polling loops.
        handler!!.removeCallbacks(runnable)
        handler!!.postDelayed(runnable,10000)
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (handler != null) {
            handler!!.removeCallbacks(runnable)
        }
        if (sCompositeSubscription!= null){
            sCompositeSubscription!!.clear()
        }

    }

    // Refreshes the user info every 10 seconds until a request fails
    var runnable = object : Runnable{
        override fun run() {
            if (isContinue){
                findUser()
                handler!!.postDelayed(this,10000)
            }else{
                handler!!.removeCallbacks(this)
            }

        }
    }

    fun findUser(){
        val cid = spUtil!!.getStringValue("customerId")
        var disposable: Disposable? = null
        // doFinally removes this request from the container once it ends, so entries do not pile
        // up with each poll. If the stream finishes during subscribe, `disposable` is still null
        // inside doFinally, and the isDisposed check below keeps that finished request out of the
        // container.
        disposable = mLoader!!.findUserAPI(cid).doFinally { disposable?.let { sCompositeSubscription?.delete(it) } }.subscribe(Consumer {
            if ("10000" == it.code) {
                // Each successful poll overwrites all these keys. Money values are stored as
                // floats, order permissions as ints, and share flags and amounts as strings via
                // toString.
                spUtil!!.putStringValue("customerId", it.data.id.toString())
                spUtil!!.putFloatValue("amount", it.data.remainmoney.toFloat())
                spUtil!!.putFloatValue("useramount", it.data.usableAmount.toFloat())
                spUtil!!.putIntValue("templateorder", it.data.iscanorder)
                spUtil!!.putIntValue("didiorder", it.data.didiCanOrder)
                spUtil!!.putIntValue("officiaorder", it.data.isOfficialCanOrder)
                spUtil!!.putStringValue("companyName", it.data.companyName)
                spUtil!!.putStringValue("iscompany", it.data.isCompany.toString())
                spUtil!!.putStringValue("companyShareFlag", it.data.companyShareFlag.toString())
                spUtil!!.putStringValue("departmentShareFlag", it.data.departmentShareFlag.toString())
                spUtil!!.putStringValue("companyShareMoney", it.data.companyShareMoney.toString())
                spUtil!!.putStringValue("departmentShareMoney", it.data.departmentShareMoney.toString())
                spUtil!!.putIntValue("messagesize", it.data.messagesize)
                spUtil!!.putIntValue("isAuditorForDep",it.data.isAuditorForDep)
            }else{
                // The poll that gets this reply has already reposted itself, so polling stops on
                // the following tick.
                isContinue = false
            }
        },Consumer {
            isContinue = false
        })
        if (!disposable!!.isDisposed) sCompositeSubscription!!.add(disposable!!)
    }

}
