/*
 * Base activity that gives subclasses one subscription container, which is cleared on destroy,
 * plus a reused progress dialog, toasts, and resource lookups that branch on the API level. The
 * container is created in onCreate, so addDisposable works only after super.onCreate has run. The
 * dialog is created on first show, then reused. onDestroy clears subscriptions and dismisses the
 * dialog together, so subclasses calling super get both cleanups.
 */
package com.evtevia.evs.dalrinex.base

import android.app.ProgressDialog
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.widget.Toast
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Activity基类
 */
open class BaseFragmentActivity : FragmentActivity() {

    // 进度框
    var progressDialog: ProgressDialog? = null
    // 订阅容器，统一管理订阅与解绑
    private var sCompositeSubscription: CompositeDisposable? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Creates the container when it is absent or already disposed, so addDisposable always has
        // a live one to add to.
        if (sCompositeSubscription == null || sCompositeSubscription!!.isDisposed) {
            sCompositeSubscription = CompositeDisposable()
        }

    }

    /**
     * 添加订阅者
     */
    fun addDisposable(subscription: Disposable) {
        // Throws if called before onCreate, because the container is only created there.
        sCompositeSubscription!!.add(subscription)
    }

    /**
     * 在页面销毁的时候，取消所有的订阅；
     */
    override fun onDestroy() {
        super.onDestroy()
        if (sCompositeSubscription != null) {
            // clear() disposes every added subscription but leaves the container usable, unlike
            // dispose().
            sCompositeSubscription!!.clear()
        }
        // Dismissing here keeps a shown dialog from outliving the destroyed window.
        progressDialog?.dismiss()
    }

    /**
     * 显示加载框,进度框
     * @param message
     */
    fun showProgressDialog(message: String) {

        // Created lazily once; later calls only replace the message on the same dialog.
        if (progressDialog == null) {
            progressDialog = ProgressDialog(this)
        }

        progressDialog!!.setMessage(message)
        progressDialog!!.show()
        // Back presses and outside touches cannot close the dialog, so callers must pair this with
        // hideProgressDialog.
        progressDialog!!.setCancelable(false)
        progressDialog!!.setCanceledOnTouchOutside(false)
    }

    /**
     * 隐藏加载框
     */
    fun hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog!!.dismiss()
        }
    }

    /**
     * 显示Toast提示
     * @param tip
     */
    fun showTips(tip: String) {
        Toast.makeText(this, tip, Toast.LENGTH_SHORT).show()
    }

    /**
     * 显示资源图片
     * @param res
     * @return
     */
    fun getResDrawable(res: Int): Drawable? {
        var drawable:Drawable? = null

        // The overload that takes a theme exists from API 21; older versions fall back to the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= 21) {
            drawable = this.resources.getDrawable(res, null)

        } else {
            drawable = this.resources.getDrawable(res)
        }

        return drawable
    }

    /**
     * 获取颜色值
     * @param res
     */
    fun getResColor(res: Int): Int {

        var color:Int

        // Same split for colors, where the theme-taking overload starts at API 23.
        if (Build.VERSION.SDK_INT >= 23) {
            color = this.resources.getColor(res, null)
        } else {
            color = this.resources.getColor(res)
        }

        return color

    }

}
