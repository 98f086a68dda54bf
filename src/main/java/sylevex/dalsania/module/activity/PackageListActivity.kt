/*
 * Lets the user pick a pay package from a PayPackageModel passed in as JSON under the
 * "packageModel" extra, and returns the choice to the caller. showPayPackage splits the model's
 * packages into available and unavailable lists by checking each against the current time, then
 * rebuilds both adapters. The refresh button reloads packages for cityId and categoryId. A
 * successful reload replaces packageModel and at once sets an OK result with no selection. The OK
 * button sets the result with the available adapter's selection and finishes.
 */
package sylevex.dalsania.module.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.galdatro.shandong.R
import com.google.gson.Gson
import com.evtevia.evs.dalrinex.base.BaseFragmentActivity

import sylevex.dalsania.module.adapter.PackageAvailableAdapter
import sylevex.dalsania.module.adapter.PackageUnavailableAdapter
import sylevex.dalsania.module.http.TimeShareFuncLoader
import sylevex.dalsania.module.model.PayPackageModel

import kotlinx.android.synthetic.main.activity_package_list.*

import java.util.ArrayList

class PackageListActivity : BaseFragmentActivity(), View.OnClickListener {
    private val timeShareLoader = TimeShareFuncLoader(this)

    private var packageModel: PayPackageModel? = null
    private var availableAdapter: PackageAvailableAdapter? = null
    private var cityId: String? = null
    private var categoryId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_package_list)

        titleView.text = "套餐选择"
        leftBtn.setImageResource(R.mipmap.btn_back)
        leftBtn.setOnClickListener(this)
        rightBtn.setImageResource(R.mipmap.refresh)
        rightBtn.setOnClickListener(this)
        okBtn.setOnClickListener(this)

        availableRV.layoutManager = LinearLayoutManager(this)
        unavailableRV.layoutManager = LinearLayoutManager(this)

        cityId = intent.getStringExtra("cityId")
        categoryId = intent.getStringExtra("categoryId")

        // Gson returns null for a missing extra, and showPayPackage then shows both empty-state
        // views.
        packageModel = Gson().fromJson(intent.getStringExtra("packageModel"), PayPackageModel::class.java)
        showPayPackage(packageModel)
    }

    override fun onClick(v: View?) {
        val id = v?.id
        when {
            id == R.id.leftBtn -> finish()
            id == R.id.rightBtn -> getPayPackage()
            id == R.id.okBtn -> {
                // availableAdapter is null only before showPayPackage has run; Gson writes a null
                // selection as the JSON text null.
                setOkResult(packageModel, availableAdapter?.getSelectedPackage())
                finish()
            }
        }
    }

    /**
     * Availability is judged once per call against the clock, so a package that expires while the
     * screen is open stays listed as available until the next refresh. availableAdapter is
     * replaced each time, which drops any earlier selection.
     */
    private fun showPayPackage(packageModel: PayPackageModel?) {
        val availablePackageList = ArrayList<PayPackageModel.Package>()
        val unavailablePackageList = ArrayList<PayPackageModel.Package>()
        if (packageModel?.data != null) {
            val currentTime = System.currentTimeMillis()
            for (pack in packageModel.data) {
                if (pack.isValidAtTime(currentTime)) {
                    availablePackageList.add(pack)
                } else {
                    unavailablePackageList.add(pack)
                }
            }
        }
        availableAdapter = PackageAvailableAdapter(availablePackageList)
        availableRV.adapter = availableAdapter
        unavailableRV.adapter = PackageUnavailableAdapter(unavailablePackageList)

        // Each empty-state view is visible only when its own list is empty.
        availableNoData.visibility = if (availablePackageList.isEmpty()) View.VISIBLE else View.GONE
        unavailableNoData.visibility = if (unavailablePackageList.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun getPayPackage() {
        // Without both ids there is nothing to query, so refresh returns without a request or any
        // message.
        if (cityId == null || categoryId == null) {
            return
        }

        showProgressDialog("加载中...")
        val subscribe = timeShareLoader.getPayPackage(cityId!!, categoryId!!)
                .subscribe({
                    hideProgressDialog()
                    if ("10000" == it.code) {
                        packageModel = it
                        // Setting the result here, with no selection, means leaving by the back
                        // button still returns the refreshed model.
                        setOkResult(it, null)
                        showPayPackage(packageModel)
                    } else {
                        showTips(it.message)
                    }
                }, {
                    hideProgressDialog()
                    it.printStackTrace()
                    showTips("加载失败")
                })
        addDisposable(subscribe)
    }

    /**
     * Both objects are serialized with Gson so the caller can rebuild them, and categoryId is
     * passed back as received. Each call replaces any earlier result.
     */
    private fun setOkResult(packageModel: PayPackageModel?, selectedPackage: PayPackageModel.Package?) {
        val intent = Intent()
        intent.putExtra("categoryId", categoryId)
        intent.putExtra("packageModel", Gson().toJson(packageModel))
        intent.putExtra("selectedPackage", Gson().toJson(selectedPackage))
        setResult(Activity.RESULT_OK, intent)
    }
}
