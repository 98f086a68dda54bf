/*
 * Lets the user pick one auditor from a list fetched for the stored customer id, and hands the
 * chosen entry back to the calling screen as an activity result. onCreate sets up the title bar,
 * the reload area and a RecyclerView whose adapter shares the auditPlayerArr list, then starts the
 * first load. getAuditors fills that list and switches between the list and the reload area. A tap
 * on a row puts that row's model into the result and finishes. Each load is preceded by a progress
 * dialog that both the success and the error paths hide.
 */
package selrito.module.act

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.galdatro.shandong.R
import com.evtevia.evs.dalrinex.base.BaseActivity
import com.evtevia.evs.dalrinex.utils.DividerDecoration
import com.evtevia.evs.dalrinex.utils.ISPUtil
import com.evtevia.evs.dalrinex.utils.OnRecyclerViewListener

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_contacts.*

import selrito.module.adapter.AuditPlayerAdapter
import selrito.module.http.auditmodule.AuditFuncLoader
import selrito.module.model.AuditorsModel

class ContactsActivity:BaseActivity(){

    /**
     * Created in onCreate before any load; getAuditors dereferences it with !!, so it can only run
     * after onCreate has set it.
     */
    private var mLoader:AuditFuncLoader?=null
    private var spUtil:ISPUtil?=null
    /**
     * This same list instance is handed to the adapter, so new rows appear only after the list is
     * mutated and notifyDataSetChanged is called.
     */
    private var auditPlayerArr:ArrayList<AuditorsModel.DataBean>?=null
    private var adapter:AuditPlayerAdapter?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contacts)

        mLoader = AuditFuncLoader(this)
        // getAuditors reads the "customerId" value from this "account" store to scope the request.
        spUtil = ISPUtil(this, "account")

        (findViewById<View>(R.id.titleView) as TextView).text = "请选择审核人"

        (findViewById<View>(R.id.leftBtn) as ImageView).setImageResource(R.mipmap.btn_back)
        (findViewById<View>(R.id.leftBtn) as ImageView).setOnClickListener(this)
        // Taps here reach onClickListener, which shows the dialog again and repeats the fetch.
        reloadLayout.setOnClickListener(this)
        showProgressDialog("请稍后...")

        auditPlayerArr = ArrayList()
        val layoutManager = LinearLayoutManager(this)
        auditerRecycler.layoutManager = layoutManager
        auditerRecycler.itemAnimator = DefaultItemAnimator()
        auditerRecycler.addItemDecoration(DividerDecoration(this))
        adapter = AuditPlayerAdapter(this, auditPlayerArr!!)
        auditerRecycler.adapter = adapter
        adapter!!.addItemClickListener(object :OnRecyclerViewListener{
            override fun onItemClickListener(position: Int) {
                val result = Intent()
                val mBundle = Bundle()
                // position indexes the shared list directly; the model goes under key "item" with
                // RESULT_OK, so the caller reads it back as a Serializable extra.
                mBundle.putSerializable("item", auditPlayerArr!![position])
                result.putExtras(mBundle)
                setResult(Activity.RESULT_OK, result)
                finish()
            }

            override fun onItemViewClickListener(position: Int) {

            }

            override fun onItemViewClickListener(position: Int, tag: Int) {
                TODO("Not yet implemented")
            }
        })

        getAuditors()
    }

    override fun onClickListener(view: View) {
        when(view.id){
            R.id.leftBtn -> finish()
            R.id.reloadLayout -> {
                showProgressDialog("请稍后...")
                getAuditors()
            }
        }
    }

    /**
     * The returned Disposable is passed to addDisposable from BaseActivity rather than kept in a
     * field.
     */
    private fun getAuditors(){
        val auditorsDisposable = mLoader!!.getAuditors(spUtil!!.getStringValue("customerId"))
                .subscribe(Consumer {
                    // Only code "10000" leads to the list being filled; any other code just shows
                    // the server message and leaves both views as they were.
                    if(it.code == "10000"){
                        // A null or empty data set counts as nothing to choose from, so the reload
                        // area is shown instead of the list.
                        if(it.data !=null && it.data.size>0){
                            auditPlayerArr!!.addAll(it.data)
                            adapter!!.notifyDataSetChanged()
                            reloadLayout.visibility = View.GONE
                            auditerRecycler.visibility = View.VISIBLE
                        }else{
                            reloadLayout.visibility = View.VISIBLE
                            auditerRecycler.visibility =View.GONE
                        }
                    }else{
                        showTips(it.message)
                    }
                    hideProgressDialog()

                },
                        Consumer {
                            // Any stream error shows the reload area, so the user can retry
                            // through onClickListener.
                            reloadLayout.visibility = View.VISIBLE
                            auditerRecycler.visibility = View.GONE
                            hideProgressDialog()
                        })
        addDisposable(auditorsDisposable)
    }
}
