/*
 * Fragment counterpart of BaseActivity: it ties a CompositeDisposable and a single progress dialog
 * to the fragment's onCreate and onDestroy. Clicks go through the same fast-repeat check before
 * reaching onClickListener. The dialog and the toasts are built on the host activity, so they need
 * the fragment attached.
 */
package com.evtevia.evs.dalrinex.base

import android.app.ProgressDialog
import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import android.widget.Toast

import com.evtevia.evs.dalrinex.utils.OnClickUtils

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

abstract class BaseFragment : Fragment(),View.OnClickListener{
    private var sCompositeSubscription: CompositeDisposable? = null
    var progressDialog: ProgressDialog? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated when missing or disposed, because a disposed CompositeDisposable would dispose
        // new subscriptions immediately.
        if (sCompositeSubscription == null||sCompositeSubscription?.isDisposed==true) {
            sCompositeSubscription = CompositeDisposable()
        }
    }

    abstract fun onClickListener(v: View)

    fun addDisposable(subscription: Disposable) {
        // Calling this before onCreate hits a null container and throws.
        sCompositeSubscription!!.add(subscription)
    }

    override fun onDestroy() {
        super.onDestroy()
        // This runs in the fragment's onDestroy, not onDestroyView, so subscriptions outlive a
        // destroyed view until the fragment itself is destroyed.
        sCompositeSubscription?.clear()
        progressDialog?.dismiss()
    }

    /**
     * 显示 Progress Dialog
     */
    fun showProgressDialog(message: String) {
        if (progressDialog == null)
            progressDialog = ProgressDialog(activity)
        progressDialog?.setMessage(message)
        progressDialog?.show()
        progressDialog?.setCancelable(false)
        progressDialog?.setCanceledOnTouchOutside(false)
    }

    /**
     * 隐藏 Progress Dialog
     */
    fun hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog?.dismiss()
        }
    }

    fun showTips(tip : String){
        // Unlike the activity version, this toast keeps its default position.
        Toast.makeText(activity, tip, Toast.LENGTH_SHORT).show()
    }

    fun getResColor(res: Int): Int? {
        val color: Int? = if (Build.VERSION.SDK_INT >= 23) {
            resources.getColor(res, null)
        } else {
            resources.getColor(res)
        }
        return color
    }

    override fun onClick(v: View?) {
        if (OnClickUtils.isFastDoubleClick()) {
            showTips("请不要点击过于频繁")
        } else {
            onClickListener(v!!)
        }
    }
}
