/*
 * Shows a list of application reasons fetched through AuditFuncLoader and returns the one the user
 * taps to the calling activity. onCreate wires the back and reload controls, shows a progress
 * dialog, binds the adapter to reasonArr and then calls getReasonArr. Both result handlers of that
 * request toggle between the recycler and the reload layout and close the dialog. Tapping a row
 * puts the chosen DataBean under the "item" extra with RESULT_OK and finishes.
 */
package selrito.module.act

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.galdatro.shandong.R
import com.evtevia.evs.dalrinex.base.BaseActivity
import com.evtevia.evs.dalrinex.utils.DividerDecoration
import com.evtevia.evs.dalrinex.utils.OnRecyclerViewListener

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_apply_reason.*

import selrito.module.adapter.ApplyReasonAdapter
import selrito.module.http.auditmodule.AuditFuncLoader
import selrito.module.model.ReasonArrModel

class ApplyReasonActivity : BaseActivity(), View.OnClickListener {
    private var reasonArr: ArrayList<ReasonArrModel.DataBean>? = null
    private var mLoader: AuditFuncLoader? = null
    private var adapter: ApplyReasonAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_apply_reason)

        mLoader = AuditFuncLoader(this)

        titleView.text = "请选择申请理由"
        leftBtn.setImageResource(R.mipmap.btn_back)

        leftBtn.setOnClickListener(this)
        reloadLayout.setOnClickListener(this)

        //显示加载对话框
        showProgressDialog("加载中..")

        // The list must exist before the adapter is built below, since the adapter, the click
        // handler and getReasonArr all dereference it with !!.
        this.reasonArr = arrayListOf<ReasonArrModel.DataBean>()

        //初始化列表视图
        val layoutManager = LinearLayoutManager(this)
        reasonRecycler.layoutManager = layoutManager
        reasonRecycler.itemAnimator = DefaultItemAnimator()
        reasonRecycler.addItemDecoration(DividerDecoration(this))
        adapter = ApplyReasonAdapter(this, reasonArr!!)
        reasonRecycler.adapter = adapter
        adapter!!.addItemClickListener(object :  OnRecyclerViewListener{
            override fun onItemViewClickListener(position: Int) {
            }

            override fun onItemViewClickListener(position: Int, i: Int) {
                TODO("Not yet implemented")
            }

            // Returns reasonArr[position] serialized under "item", so positions must stay aligned
            // with the list the adapter shows.
            override fun onItemClickListener(position: Int) {
                val result = Intent()
                val mBundle = Bundle()
                mBundle.putSerializable("item", reasonArr!!.get(position))
                result.putExtras(mBundle)
                setResult(Activity.RESULT_OK, result)
                finish()
            }
        })

        //加载申请理由列表
        getReasonArr()
    }

    override fun onClickListener(v: View) {
        when(v.id) {
            R.id.leftBtn -> {
                finish()
            }
            // The dialog is shown again before retrying because both result handlers in
            // getReasonArr hide it when they finish.
            R.id.reloadLayout -> {
                showProgressDialog("加载中..")
                getReasonArr()
            }
            else -> {

            }
        }
    }

    /**
     * Subscribes to the loader's reason request and registers the subscription through
     * addDisposable; rows from each call are appended to reasonArr rather than replacing it.
     */
    private fun getReasonArr(){
        val reasonArrDisposable: Disposable? = mLoader!!.getReasonsArr().subscribe(object : Consumer<ReasonArrModel> {
            @Throws(Exception::class)
            override fun accept(t: ReasonArrModel) {
                // Only a response with code "10000" touches the list; any other code shows its
                // message via showTips and leaves list and visibility unchanged.
                if ("10000" == t.code) {
                    if (t.data.size > 0) {
                        reasonArr!!.addAll(t.data)
                        adapter!!.notifyDataSetChanged()
                    }

                    // Visibility depends on the whole list, not just this response: an empty
                    // response after an earlier load of 3 rows keeps the recycler visible.
                    if(reasonArr!!.size > 0){
                        reloadLayout.visibility = View.GONE
                        reasonRecycler.visibility = View.VISIBLE
                    }else{
                        reloadLayout.visibility = View.VISIBLE
                        reasonRecycler.visibility = View.GONE
                    }
                } else {
                    showTips(t.message)
                }

                //取消加载对话框
                hideProgressDialog()
            }
        }, object : Consumer<Throwable> {
            // A failed request leaves the list as it was and applies the same rule, showing the
            // reload layout only when no rows exist.
            override fun accept(t: Throwable) {
                if(reasonArr!!.size > 0){
                    reloadLayout.visibility = View.GONE
                    reasonRecycler.visibility = View.VISIBLE
                }else{
                    reloadLayout.visibility = View.VISIBLE
                    reasonRecycler.visibility = View.GONE
                }

                //取消加载对话框
                hideProgressDialog()
            }
        })
        addDisposable(reasonArrDisposable!!)
    }
}
