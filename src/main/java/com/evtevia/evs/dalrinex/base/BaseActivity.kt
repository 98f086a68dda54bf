/*
 * Base for the app's activities that ties RxJava subscriptions, a single progress dialog and click
 * throttling to the activity lifecycle. onCreate builds the CompositeDisposable that addDisposable
 * fills and onDestroy clears, so subscriptions a subclass adds end with the screen. Clicks arrive
 * through onClick, pass a shared fast-repeat check, and only then reach the subclass's
 * onClickListener. The other helpers choose the resource and HTML overload that suits the device's
 * API level.
 */
package com.evtevia.evs.dalrinex.base

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.view.Gravity
import android.view.View
import android.widget.Toast

import com.evtevia.evs.dalrinex.utils.OnClickUtils

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

abstract class BaseActivity : Activity(),View.OnClickListener{
    private var sCompositeSubscription: CompositeDisposable? = null
    var progressDialog: ProgressDialog? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A new container is made when none exists or the current one is disposed, because a
        // disposed CompositeDisposable disposes anything added to it at once.
        if (sCompositeSubscription == null||sCompositeSubscription?.isDisposed==true) {
            sCompositeSubscription = CompositeDisposable()
        }
    }

    abstract fun onClickListener(v: View)

    fun addDisposable(subscription: Disposable) {
        // Must run after onCreate; before that the container is null and the !! throws.
        sCompositeSubscription!!.add(subscription)
    }

    override fun onDestroy() {
        super.onDestroy()
        // clear() disposes every added subscription but leaves the container reusable, unlike
        // dispose().
        sCompositeSubscription?.clear()
        progressDialog?.dismiss()
    }

    /**
     * 显示 Progress Dialog
     */
    fun showProgressDialog(message: String) {
        if (progressDialog == null)
            // One dialog is created lazily and reused, so later calls only replace its message and
            // show it again.
            progressDialog = ProgressDialog(this)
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
        val toast: Toast = Toast.makeText(this, tip, Toast.LENGTH_SHORT)
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
    }

    fun showTips_long(tip : String){
        val toast: Toast = Toast.makeText(this, tip, Toast.LENGTH_LONG)
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
    }

    fun gotoActivity(cls: Class<*>){
        val intent = Intent(this,cls)
        //FLAG_ACTIVITY_CLEAR_TOP：要打开的Activity如果已经存在，则把在该Activity之上的Activity全部移除。
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        this.startActivity(intent)
    }

    fun getResDrawable(res: Int): Drawable? {
        // API level 21 added the overload that takes a theme; older devices use the
        // single-argument form.
        val drawable: Drawable? = if (Build.VERSION.SDK_INT >= 21) {
            getResources().getDrawable(res, null)
        } else {
            getResources().getDrawable(res)
        }
        return drawable
    }

    fun getResColor(res: Int): Int? {
        val color: Int? = if (Build.VERSION.SDK_INT >= 23) {
            getResources().getColor(res, null)
        } else {
            getResources().getColor(res)
        }
        return color
    }

    fun getHtmlStr(res: String): Spanned? {
        val spanned: Spanned? = if (Build.VERSION.SDK_INT >= 24) {
            Html.fromHtml(res,Html.FROM_HTML_MODE_LEGACY)
        } else {
            Html.fromHtml(res)
        }
        return spanned
    }

    override fun onClick(v: View?) {
        // A click that OnClickUtils flags as too soon after the last one shows a toast and is
        // dropped, so the subclass handler never receives it.
        if (OnClickUtils.isFastDoubleClick()) {
            showTips("请不要点击过于频繁")
        } else {
            onClickListener(v!!)
        }
    }
}
