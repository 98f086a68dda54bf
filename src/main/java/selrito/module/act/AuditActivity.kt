/*
 * Drives a car-request screen that shows one of three forms (overtime, commute or audited
 * request), chosen by the "type" intent extra. Address, reason and auditor pickers are started for
 * a result, and onActivityResult copies the returned extras into per-form string fields. On
 * submit, the overtime and commute forms pack those fields into a Bundle for a follow-up screen,
 * while the audit form is sent to the server through loaders. A location client and map run
 * alongside: the first good fix centres the camera, and every reverse geocode, from that fix or
 * from the camera coming to rest, fills the audit start address and the city name. Audit
 * submission must run in order: getCityId then submitApplyAudit when reqTypeTag is 1, otherwise
 * applyCompany.
 */
package selrito.module.act

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.support.v4.app.FragmentTransaction
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.galdatro.shandong.R
import com.evtevia.evs.dalrinex.base.BaseFragmentActivity
import com.evtevia.evs.dalrinex.userCenter.Cordova_SecondActivity
import com.evtevia.evs.dalrinex.utils.CommonDialog
import com.evtevia.evs.dalrinex.utils.ISPUtil

import sylevex.dalsania.module.activity.CompanyParkActivity
import sylevex.dalsania.module.http.TimeShareFuncLoader

import io.reactivex.disposables.Disposable

import selrito.module.fragment.utils.DateTimePickFragment
import selrito.module.http.auditmodule.AuditFuncLoader
import selrito.module.http.netcarmodule.SelriToFuncLoader
import selrito.module.impl.OnSelectedDateListener
import selrito.module.model.AuditorsModel
import selrito.module.model.ReasonArrModel
import selrito.module.model.SceneTypesModel

/**
 * The activity is its own listener for clicks, radio changes, location fixes, camera moves and
 * geocode results. Each callback therefore reads and writes the same set of fields below.
 */
class AuditActivity : BaseFragmentActivity(), RadioGroup.OnCheckedChangeListener,
        View.OnClickListener, AMapLocationListener, AMap.OnCameraChangeListener, GeocodeSearch.OnGeocodeSearchListener {
    /**
     * Used only by submitApplyAudit. All three loaders are created in onCreate, and later calls
     * dereference them with !!.
     */
    private var mLoader: AuditFuncLoader? = null
    /**
     * Used only by applyCompany, the submit path taken when reqTypeTag is not 1.
     */
    private var timeShareLoader: TimeShareFuncLoader? = null
    /**
     * Used only by getCityId to look up the city id of the audit start point before
     * submitApplyAudit.
     */
    private var mCarLoader: SelriToFuncLoader? = null
    /**
     * Taken from the MapView in initLocationMap; the location callbacks move its camera.
     */
    private var aMap: AMap? = null

    /**
     * Preferences opened under the name "account". After a successful audit submission,
     * "ApplicationFormType" is written here as "1".
     */
    var spUtil: ISPUtil? = null
    // 声明AMapLocationClient类对象
    private var mLocationClient: AMapLocationClient? = null

    // 声明AMapLocationClientOption对象
    private var mLocationOption: AMapLocationClientOption? = null

    /**
     * Shared by onLocationChanged and onCameraChangeFinish. Every query it runs is answered
     * asynchronously in onRegeocodeSearched.
     */
    private var geocoderSearch: GeocodeSearch? = null
    /**
     * Request codes: the tens digit names the form (1 overtime, 2 commute, 3 audit) and the units
     * digit the field (1 start, 2 end, 3 reason). For example, 22 is the commute destination.
     * onActivityResult dispatches on these values.
     */
    private val REQ_OVERTIME_START_CODE = 11
    private val REQ_OVERTIME_END_CODE = 12
    private val REQ_OVERTIME_REASON_CODE = 13
    private val REQ_OFFICE_START_CODE = 21
    private val REQ_OFFICE_END_CODE = 22
    private val REQ_OFFICE_REASON_CODE = 23
    private val REQ_AUDIT_START_CODE = 31
    private val REQ_AUDIT_END_CODE = 32
    private val REQ_AUDIT_REASON_CODE = 33
    /**
     * The auditor picker uses 5, which stays clear of the other codes.
     */
    private val REQ_AUDITER_CODE = 0x05

    /**
     * Filled from reverse geocoding and passed as "city" to AddrChooseActivity. It stays empty
     * until the first geocode result arrives.
     */
    private var currentCityName = ""
    /**
     * From the "req" extra, default 1. With 1, start and end are required and submission goes to
     * ConfirmOrderActivity or through getCityId. Any other value routes to CompanyParkActivity or
     * applyCompany, and onCreate hides the address rows when it is 2.
     */
    private var reqTypeTag: Int = 1
    /**
     * From the "type" extra. Only "overtime", "commute" and "audit" make a form visible in
     * onCreate.
     */
    private var officeTypeTag: String = ""
    /**
     * Overtime direction set by the radio group: 1 or 2. With 1, the start address comes from
     * WorkAddrActivity and useMode is "overtimeOn". With 2, the end address comes from
     * WorkAddrActivity and useMode is "overtimeOff".
     */
    private var goHomeTag: Int = 1
    /**
     * Stays true until the first error-free location fix, which flips it so later fixes are
     * ignored.
     */
    private var isCenterTag: Boolean = true
    /**
     * Rebuilt on every tap of the audit time field.
     */
    private var startDialog: DateTimePickFragment? = null
    /**
     * From the "itemModel" extra. Its name becomes the form title and its id is sent as sceneId.
     * It is dereferenced with !!, so the extra must be present.
     */
    private var itemTypeModel: SceneTypesModel.DataBean? = null
    /**
     * Overtime start and end points, stored exactly as the picker's extras return them.
     * Coordinates stay strings and are forwarded unparsed under the matching Bundle keys.
     */
    private var overtime_startaddr_wycCityId: String = ""
    private var overtime_startaddr_flat: String = ""
    private var overtime_startaddr_flng: String = ""
    private var overtime_startaddr_startName: String = ""
    private var overtime_startaddr_addrDesc: String = ""
    private var overtime_endaddr_wycCityId: String = ""
    private var overtime_endaddr_tlat: String = ""
    private var overtime_endaddr_tlng: String = ""
    private var overtime_endaddr_endName: String = ""
    private var overtime_endaddr_addrDesc: String = ""
    /**
     * The picked reason text is held here. At submit time the free-text note is appended to it to
     * form overtime_applyReason.
     */
    private var overtime_applyReason_c: String = ""
    private var overtime_applyReason: String = ""
    /**
     * Commute start and end points, filled the same way as the overtime fields but always from
     * WorkAddrActivity.
     */
    private var office_startaddr_wycCityId: String = ""
    private var office_startaddr_flat: String = ""
    private var office_startaddr_flng: String = ""
    private var office_startaddr_startName: String = ""
    private var office_startaddr_addrDesc: String = ""
    private var office_endaddr_wycCityId: String = ""
    private var office_endaddr_tlat: String = ""
    private var office_endaddr_tlng: String = ""
    private var office_endaddr_endName: String = ""
    private var office_endaddr_addrDesc: String = ""
    private var office_applyReason_c: String = ""
    private var office_applyReason: String = ""

    /**
     * Audit start point. Besides the picker, every reverse-geocode result overwrites the
     * coordinates, name and description, so a later camera move replaces a start chosen by hand.
     */
    private var audit_startaddr_wycCityId: String = ""
    private var audit_startaddr_flat: String = ""
    private var audit_startaddr_flng: String = ""
    private var audit_startaddr_startName: String = ""
    private var audit_startaddr_addrDesc: String = ""
    private var audit_endaddr_wycCityId: String = ""
    private var audit_endaddr_tlat: String = ""
    private var audit_endaddr_tlng: String = ""
    private var audit_endaddr_endName: String = ""
    private var audit_endaddr_addrDesc: String = ""
    private var audit_applyReason_c: String = ""
    /**
     * Request fields for the audit form. A successful submission clears all three, together with
     * their views.
     */
    var audit_applyReason: String = ""
    var audit_auditor: String = ""
    /**
     * Set only by the date-time dialog listener, from its datetimeStr.
     */
    var audit_useTime: String = ""

    private var clat: Double = 0.0
    private var clng: Double = 0.0
    /**
     * Holds the isRequired flag of the most recently picked reason from any of the three forms.
     * When true, each submit handler demands a non-empty note.
     */
    private var isRequire: Boolean = false
    /**
     * The layout must be set before any findViewById. The MapView must also receive onCreate with
     * the saved state before initLocationMap reads its map.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_audit)
        findViewById<MapView>(R.id.mMapView).onCreate(savedInstanceState)

        mLoader = AuditFuncLoader(this)
        timeShareLoader = TimeShareFuncLoader(this)
        mCarLoader = SelriToFuncLoader(this)
        spUtil = ISPUtil(this@AuditActivity, "account")

        findViewById<TextView>(R.id.titleView).text = "申请用车"
        findViewById<ImageView>(R.id.leftBtn).setImageResource(R.mipmap.btn_back)
        findViewById<ImageView>(R.id.leftBtn).setOnClickListener(this)
        initLocationMap()

        // The "type" extra is read into a non-null String, so it must be present.
        this.intent.let {
            officeTypeTag = it.getStringExtra("type")
            reqTypeTag = it.getIntExtra("req", 1)
            itemTypeModel = it.getSerializableExtra("itemModel") as SceneTypesModel.DataBean?
            findViewById<TextView>(R.id.office_title).text = itemTypeModel!!.name
            // Only the matching form is made visible; any other type value makes none visible
            // here.
            when (officeTypeTag) {
                "overtime" -> {
                    findViewById<RelativeLayout>(R.id.overtime_Layout).visibility = View.VISIBLE
                    // With req 2, the two address rows and their dividers are hidden. This matches
                    // the submit handler, which skips the address checks whenever reqTypeTag is
                    // not 1.
                    if (reqTypeTag == 2) {
                        findViewById<LinearLayout>(R.id.layout01).visibility = View.GONE
                        findViewById<View>(R.id.line2).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.layout02).visibility = View.GONE
                        findViewById<View>(R.id.line21).visibility = View.GONE
                    }
                }
                "commute" -> {
                    findViewById<RelativeLayout>(R.id.office_Layout).visibility = View.VISIBLE
                    if (reqTypeTag == 2) {
                        findViewById<LinearLayout>(R.id.office_layout01).visibility = View.GONE
                        findViewById<View>(R.id.line4).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.office_layout02).visibility = View.GONE
                        findViewById<View>(R.id.line42).visibility = View.GONE
                    }
                }
                "audit" -> {
                    findViewById<LinearLayout>(R.id.audit_Layout).visibility = View.VISIBLE
                }
            }

        }

        // overtime ==============================================
        // 加班用车
        findViewById<RadioGroup>(R.id.overtime_modeTypeRgp).setOnCheckedChangeListener(this)
        // Listeners for all three forms are registered whatever type was passed. Hidden forms
        // simply never receive taps.
        findViewById<TextView>(R.id.overTime_startAddr).setOnClickListener(this)
        findViewById<TextView>(R.id.overTime_endAddr).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.overtime_ReasonLayout).setOnClickListener(this)
        findViewById<Button>(R.id.overtime_btn).setOnClickListener(this)
        // =======================================================

        // comute==================================================
        // 企业园区
        findViewById<TextView>(R.id.office_startAddr).setOnClickListener(this)
        findViewById<TextView>(R.id.office_endAddr).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.office_ReasonLayout).setOnClickListener(this)
        findViewById<Button>(R.id.office_btn).setOnClickListener(this)
        // =======================================================

        // audit====================================================
        // 申请用车
        findViewById<TextView>(R.id.audit_time).setOnClickListener(this)
        findViewById<TextView>(R.id.audit_admin).setOnClickListener(this)
        findViewById<TextView>(R.id.audit_beginAddr).setOnClickListener(this)
        findViewById<TextView>(R.id.audit_destinctAddr).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.audit_ReasonLayout).setOnClickListener(this)
        findViewById<Button>(R.id.audit_btn).setOnClickListener(this)
        // =======================================================
    }


    /**
     * A single dispatcher for every registered view. Pickers are launched for a result, and submit
     * buttons validate fields in a fixed order, stopping at the first missing value with a tip.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.leftBtn -> {
                finish()
            }

            // overtime ==============================================
            // 加班用车
            R.id.overTime_startAddr -> {
                // In mode 1 the start is a work address limited to this scene, requested with
                // enterType 1. Otherwise it is any address in currentCityName, with enterType 0.
                // Both pickers return to the same request code, so onActivityResult treats them
                // alike.
                if (goHomeTag == 1) {
                    this.intent.let {
                        val startIntent = Intent(this@AuditActivity, WorkAddrActivity::class.java)
                        startIntent.putExtra("sceneId", itemTypeModel!!.id.toString())
                        startIntent.putExtra("enterType", 1)
                        this@AuditActivity.startActivityForResult(startIntent, REQ_OVERTIME_START_CODE)
                    }
                } else {
                    this.intent.let {
                        val startIntent = Intent(this@AuditActivity, AddrChooseActivity::class.java)
                        startIntent.putExtra("city", currentCityName)
                        startIntent.putExtra("enterType", 0)
                        this@AuditActivity.startActivityForResult(startIntent, REQ_OVERTIME_START_CODE)
                    }
                }
            }
            R.id.overTime_endAddr -> {
                // Mirror of the start case: in mode 2 the destination is the work address.
                if (goHomeTag == 2) {
                    this.intent.let {
                        val startIntent = Intent(this@AuditActivity, WorkAddrActivity::class.java)
                        startIntent.putExtra("sceneId", itemTypeModel!!.id.toString())
                        startIntent.putExtra("enterType", 1)
                        this@AuditActivity.startActivityForResult(startIntent, REQ_OVERTIME_END_CODE)
                    }
                } else {
                    this.intent.let {
                        val startIntent = Intent(this@AuditActivity, AddrChooseActivity::class.java)
                        startIntent.putExtra("city", currentCityName)
                        startIntent.putExtra("enterType", 0)
                        this@AuditActivity.startActivityForResult(startIntent, REQ_OVERTIME_END_CODE)
                    }
                }
            }
            // The reason picker result carries both the reason text and whether a note is
            // required.
            R.id.overtime_ReasonLayout -> {
                this.intent.let {
                    val reasonIntent = Intent(this@AuditActivity, ApplyReasonActivity::class.java)
                    this@AuditActivity.startActivityForResult(reasonIntent, REQ_OVERTIME_REASON_CODE)
                }
            }
            // Checks run in order: start and end (only when reqTypeTag is 1), then reason, then
            // the note if isRequire is set. The note is concatenated without a separator; for
            // example, reason "A" and note "b" give "Ab".
            R.id.overtime_btn -> {
                if (reqTypeTag == 1) {
                    if (TextUtils.isEmpty(overtime_startaddr_startName)) {
                        showTips("请选择出发地")
                        return
                    } else if (TextUtils.isEmpty(overtime_endaddr_endName)) {
                        showTips("请选择目的地")
                        return
                    }
                }
                if (TextUtils.isEmpty(overtime_applyReason_c)) {
                    showTips("请选择申请理由")
                    return
                }
                val overtime_edit = findViewById<EditText>(R.id.overtime_edit).text.toString()
                if (isRequire && TextUtils.isEmpty(overtime_edit)) {
                    showTips("请填写用车说明")
                    return
                }
                overtime_applyReason = overtime_applyReason_c + overtime_edit
                // Keys written here are what the next screen reads. auditId is empty because this
                // path creates no audit record, and isEnterprise is always "1".
                Bundle().let {
                    if (goHomeTag == 1) {
                        it.putString("useMode", "overtimeOn")
                    } else {
                        it.putString("useMode", "overtimeOff")
                    }
                    it.putString("sceneId", itemTypeModel!!.id.toString())
                    it.putString("auditId", "")
                    it.putString("applyReason", overtime_applyReason)
                    it.putString("isEnterprise", "1")
                    it.putString("startaddr_wycCityId", overtime_startaddr_wycCityId)
                    it.putString("startaddr_startName", overtime_startaddr_startName)
                    it.putString("startaddr_addrDesc", overtime_startaddr_addrDesc)
                    it.putString("startaddr_flat", overtime_startaddr_flat)
                    it.putString("startaddr_flng", overtime_startaddr_flng)
                    it.putString("endaddr_wycCityId", overtime_endaddr_wycCityId)
                    it.putString("endaddr_endName", overtime_endaddr_endName)
                    it.putString("endaddr_addrDesc", overtime_endaddr_addrDesc)
                    it.putString("endaddr_tlat", overtime_endaddr_tlat)
                    it.putString("endaddr_tlng", overtime_endaddr_tlng)

                    val orderIntent = Intent()
                    // reqTypeTag 1 goes to order confirmation; any other value goes to
                    // CompanyParkActivity with the same extras.
                    if (reqTypeTag == 1) {
                        orderIntent.setClass(this@AuditActivity, ConfirmOrderActivity::class.java)
                    } else {
                        orderIntent.setClass(this@AuditActivity, CompanyParkActivity::class.java)
                    }
                    orderIntent.putExtras(it)
                    startActivity(orderIntent)
                }
            }
            // =======================================================

            // comute==================================================
            // 企业园区
            R.id.office_startAddr -> {
                // Both commute ends come from WorkAddrActivity with enterType 2, scoped to the
                // scene id.
                this.intent.let {
                    val startIntent = Intent(this@AuditActivity, WorkAddrActivity::class.java)
                    startIntent.putExtra("sceneId", itemTypeModel!!.id.toString())
                    startIntent.putExtra("enterType", 2)
                    this@AuditActivity.startActivityForResult(startIntent, REQ_OFFICE_START_CODE)
                }
            }
            R.id.office_endAddr -> {
                this.intent.let {
                    val startIntent = Intent(this@AuditActivity, WorkAddrActivity::class.java)
                    startIntent.putExtra("sceneId", itemTypeModel!!.id.toString())
                    startIntent.putExtra("enterType", 2)
                    this@AuditActivity.startActivityForResult(startIntent, REQ_OFFICE_END_CODE)
                }
            }
            R.id.office_ReasonLayout -> {
                this.intent.let {
                    val reasonIntent = Intent(this@AuditActivity, ApplyReasonActivity::class.java)
                    this@AuditActivity.startActivityForResult(reasonIntent, REQ_OFFICE_REASON_CODE)
                }
            }
            // Same validation and Bundle as the overtime submit, but useMode is fixed to
            // "commuteCompany" with no direction choice.
            R.id.office_btn -> {
                if (reqTypeTag == 1) {
                    if (TextUtils.isEmpty(office_startaddr_startName)) {
                        showTips("请选择出发地")
                        return
                    } else if (TextUtils.isEmpty(office_endaddr_endName)) {
                        showTips("请选择目的地")
                        return
                    }
                }
                if (TextUtils.isEmpty(office_applyReason_c)) {
                    showTips("请选择申请理由")
                    return
                }
                val office_edit = findViewById<EditText>(R.id.office_edit).text.toString()
                if (isRequire && TextUtils.isEmpty(office_edit)) {
                    showTips("请填写用车说明")
                    return
                }
                office_applyReason = office_applyReason_c + office_edit
                Bundle().let {
                    it.putString("useMode", "commuteCompany")
                    it.putString("sceneId", itemTypeModel!!.id.toString())
                    it.putString("auditId", "")
                    it.putString("applyReason", office_applyReason)
                    it.putString("isEnterprise", "1")
                    it.putString("startaddr_wycCityId", office_startaddr_wycCityId)
                    it.putString("startaddr_startName", office_startaddr_startName)
                    it.putString("startaddr_addrDesc", office_startaddr_addrDesc)
                    it.putString("startaddr_flat", office_startaddr_flat)
                    it.putString("startaddr_flng", office_startaddr_flng)
                    it.putString("endaddr_wycCityId", office_endaddr_wycCityId)
                    it.putString("endaddr_endName", office_endaddr_endName)
                    it.putString("endaddr_addrDesc", office_endaddr_addrDesc)
                    it.putString("endaddr_tlat", office_endaddr_tlat)
                    it.putString("endaddr_tlng", office_endaddr_tlng)

                    val orderIntent = Intent()
                    if (reqTypeTag == 1) {
                        orderIntent.setClass(this@AuditActivity, ConfirmOrderActivity::class.java)
                    } else {
                        orderIntent.setClass(this@AuditActivity, CompanyParkActivity::class.java)
                    }
                    orderIntent.putExtras(it)
                    startActivity(orderIntent)
                }
            }
            // =======================================================

            // audit==================================================
            // 申请用车
            R.id.audit_time -> {
                // Any fragment still tagged "showStartDialog" is removed in the same transaction
                // that shows the new one, so repeated taps leave only one picker attached.
                val fragTransaction: FragmentTransaction = supportFragmentManager.beginTransaction()
                val prev = supportFragmentManager.findFragmentByTag("showStartDialog")
                if (prev != null) {
                    fragTransaction.remove(prev)
                }
                startDialog = DateTimePickFragment.newInstance("请选择用车时间", 1)
                val mDialog = DateTimePickFragment().dialog
                if (mDialog == null || !mDialog.isShowing) {
                    startDialog!!.show(fragTransaction, "showStartDialog")
                }

                // The listener is attached after show(). The chosen datetimeStr goes both to the
                // label and to audit_useTime, which the submit check requires.
                this.startDialog!!.addDateSelectListener(object : OnSelectedDateListener {
                    override fun onDateSelectFinish(year: String, month: String, day: String, hourOfDay: String, minute: String, datetimeStr: String, inputType: Int) {
                        findViewById<TextView>(R.id.audit_time).text = datetimeStr
                        audit_useTime = datetimeStr
                    }
                })
            }
            // Returns an AuditorsModel.DataBean under "item", handled by the auditor branch of
            // onActivityResult.
            R.id.audit_admin -> {
                this.intent.let {
                    val startIntent = Intent(this@AuditActivity, ContactsActivity::class.java)
                    this@AuditActivity.startActivityForResult(startIntent, REQ_AUDITER_CODE)
                }
            }
            // Both audit ends use the free address picker limited to currentCityName. That city is
            // empty if no reverse geocode has answered yet.
            R.id.audit_beginAddr -> {
                this.intent.let {
                    val startIntent = Intent(this@AuditActivity, AddrChooseActivity::class.java)
                    startIntent.putExtra("city", currentCityName)
                    startIntent.putExtra("enterType", 0)
                    this@AuditActivity.startActivityForResult(startIntent, REQ_AUDIT_START_CODE)
                }
            }
            R.id.audit_destinctAddr -> {
                this.intent.let {
                    val startIntent = Intent(this@AuditActivity, AddrChooseActivity::class.java)
                    startIntent.putExtra("city", currentCityName)
                    startIntent.putExtra("enterType", 0)
                    this@AuditActivity.startActivityForResult(startIntent, REQ_AUDIT_END_CODE)
                }
            }
            // Shares ApplyReasonActivity with the other forms, so picking a reason here also
            // resets isRequire.
            R.id.audit_ReasonLayout -> {
                this.intent.let {
                    val reasonIntent = Intent(this@AuditActivity, ApplyReasonActivity::class.java)
                    this@AuditActivity.startActivityForResult(reasonIntent, REQ_AUDIT_REASON_CODE)
                }
            }
            // Five required fields are checked in order (start, end, time, auditor, reason),
            // followed by the optional note. Only the first missing one is reported.
            R.id.audit_btn -> {
                if (TextUtils.isEmpty(audit_startaddr_startName)) {
                    showTips("请选择出发地")
                    return
                } else if (TextUtils.isEmpty(audit_endaddr_endName)) {
                    showTips("请选择目的地")
                    return
                } else if (TextUtils.isEmpty(audit_useTime)) {
                    showTips("请选择用车时间")
                    return
                } else if (TextUtils.isEmpty(audit_auditor)) {
                    showTips("请选择审核人")
                    return
                } else if (TextUtils.isEmpty(audit_applyReason_c)) {
                    showTips("请选择申请理由")
                    return
                }
                val audit_edit = findViewById<EditText>(R.id.audit_edit).text.toString()
                if (isRequire && TextUtils.isEmpty(audit_edit)) {
                    showTips("请填写用车说明")
                    return
                }
                audit_applyReason = audit_applyReason_c + audit_edit
                // The progress dialog opened here is closed only inside the network callbacks of
                // getCityId, submitApplyAudit or applyCompany.
                showProgressDialog("请稍后...")
                // With req 1, the start city id is first looked up from the start coordinates, and
                // submitApplyAudit runs only after that succeeds. Otherwise applyCompany sends
                // whatever audit_startaddr_wycCityId already holds.
                if (reqTypeTag == 1) {
                    getCityId(audit_startaddr_flng, audit_startaddr_flat)
                } else {
                    applyCompany()
                }
            }
            // =======================================================
        }
    }

    /**
     * RadioGroup reports only actual changes, so each switch of mode swaps the overtime endpoints
     * exactly once.
     */
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        when (checkedId) {
            R.id.mode_Btn01 -> {
                findViewById<RadioButton>(R.id.mode_Btn01).setTypeface(null, Typeface.BOLD)
                findViewById<RadioButton>(R.id.mode_Btn02).setTypeface(null, Typeface.NORMAL)
                goHomeTag = 1
                changeSEAddr()
            }
            R.id.mode_Btn02 -> {
                findViewById<RadioButton>(R.id.mode_Btn02).setTypeface(null, Typeface.BOLD)
                findViewById<RadioButton>(R.id.mode_Btn01).setTypeface(null, Typeface.NORMAL)
                goHomeTag = 2
                changeSEAddr()
            }
        }
    }

    /**
     * Swaps every overtime start field with its end counterpart, then refreshes both labels. For
     * example, start "Home" and end "Office" become start "Office" and end "Home". Toggling back
     * restores them, so the picked points follow the direction instead of being discarded.
     */
    private fun changeSEAddr() {
        var temp = overtime_startaddr_startName
        overtime_startaddr_startName = overtime_endaddr_endName
        overtime_endaddr_endName = temp

        temp = overtime_startaddr_addrDesc
        overtime_startaddr_addrDesc = overtime_endaddr_addrDesc
        overtime_endaddr_addrDesc = temp

        temp = overtime_startaddr_wycCityId
        overtime_startaddr_wycCityId = overtime_endaddr_wycCityId
        overtime_endaddr_wycCityId = temp

        temp = overtime_startaddr_flat
        overtime_startaddr_flat = overtime_endaddr_tlat
        overtime_endaddr_tlat = temp

        temp = overtime_startaddr_flng
        overtime_startaddr_flng = overtime_endaddr_tlng
        overtime_endaddr_tlng = temp

        findViewById<TextView>(R.id.overTime_startAddr).text = overtime_startaddr_startName
        findViewById<TextView>(R.id.overTime_endAddr).text = overtime_endaddr_endName
    }

    /**
     * Only RESULT_OK is handled, and data is then assumed non-null. Each address branch copies
     * title, snippet, cityid, lat and lng into one form's fields, and each reason branch also
     * overwrites isRequire.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQ_OVERTIME_START_CODE) {
                val cityname = data!!.getStringExtra("cityName")
                val title = data!!.getStringExtra("title")
                findViewById<TextView>(R.id.overTime_startAddr).text = title
                overtime_startaddr_startName = title
                overtime_startaddr_addrDesc = data!!.getStringExtra("snippet")
                overtime_startaddr_wycCityId = data!!.getStringExtra("cityid")
                overtime_startaddr_flat = data!!.getStringExtra("lat")
                overtime_startaddr_flng = data!!.getStringExtra("lng")
            } else if (requestCode == REQ_OVERTIME_END_CODE) {
                val cityname = data!!.getStringExtra("cityName")
                val title = data!!.getStringExtra("title")
                findViewById<TextView>(R.id.overTime_endAddr).text = title
                overtime_endaddr_endName = title
                overtime_endaddr_addrDesc = data!!.getStringExtra("snippet")
                overtime_endaddr_wycCityId = data!!.getStringExtra("cityid")
                overtime_endaddr_tlat = data!!.getStringExtra("lat")
                overtime_endaddr_tlng = data!!.getStringExtra("lng")
            } else if (requestCode == REQ_OVERTIME_REASON_CODE) {
                // The reason picker must return a ReasonArrModel.DataBean under "item", or this
                // cast throws.
                val item = data!!.getSerializableExtra("item") as ReasonArrModel.DataBean
                findViewById<TextView>(R.id.overTime_reason).text = item.reason
                overtime_applyReason_c = item.reason
                isRequire = item.isRequired()
            } else if (requestCode == REQ_OFFICE_START_CODE) {
                val cityname = data!!.getStringExtra("cityName")
                val title = data!!.getStringExtra("title")
                findViewById<TextView>(R.id.office_startAddr).text = title
                office_startaddr_startName = title
                office_startaddr_addrDesc = data!!.getStringExtra("snippet")
                office_startaddr_wycCityId = data!!.getStringExtra("cityid")
                office_startaddr_flat = data!!.getStringExtra("lat")
                office_startaddr_flng = data!!.getStringExtra("lng")
            } else if (requestCode == REQ_OFFICE_END_CODE) {
                val cityname = data!!.getStringExtra("cityName")
                val title = data!!.getStringExtra("title")
                findViewById<TextView>(R.id.office_endAddr).text = title
                office_endaddr_endName = title
                office_endaddr_addrDesc = data!!.getStringExtra("snippet")
                office_endaddr_wycCityId = data!!.getStringExtra("cityid")
                office_endaddr_tlat = data!!.getStringExtra("lat")
                office_endaddr_tlng = data!!.getStringExtra("lng")
            } else if (requestCode == REQ_OFFICE_REASON_CODE) {
                val item = data!!.getSerializableExtra("item") as ReasonArrModel.DataBean
                findViewById<TextView>(R.id.office_reason).text = item.reason
                office_applyReason_c = item.reason
                isRequire = item.isRequired()
            } else if (requestCode == REQ_AUDIT_START_CODE) {
                val cityname = data!!.getStringExtra("cityName")
                val title = data!!.getStringExtra("title")
                audit_startaddr_startName = title
                audit_startaddr_addrDesc = data!!.getStringExtra("snippet")
                audit_startaddr_wycCityId = data!!.getStringExtra("cityid")
                audit_startaddr_flat = data!!.getStringExtra("lat")
                audit_startaddr_flng = data!!.getStringExtra("lng")
                findViewById<TextView>(R.id.audit_beginAddr).text = title
            } else if (requestCode == REQ_AUDIT_END_CODE) {
                val cityname = data!!.getStringExtra("cityName")
                val title = data!!.getStringExtra("title")
                audit_endaddr_endName = title
                audit_endaddr_addrDesc = data!!.getStringExtra("snippet")
                audit_endaddr_wycCityId = data!!.getStringExtra("cityid")
                audit_endaddr_tlat = data!!.getStringExtra("lat")
                audit_endaddr_tlng = data!!.getStringExtra("lng")
                findViewById<TextView>(R.id.audit_destinctAddr).text = title
            } else if (requestCode == REQ_AUDITER_CODE) {
                // The name is shown, while the id, converted to a string, is what the audit
                // request sends.
                val auditItem = data!!.getSerializableExtra("item") as AuditorsModel.DataBean
                findViewById<TextView>(R.id.audit_admin).text = auditItem.auditorName
                audit_auditor = auditItem.auditorId.toString()
            } else if (requestCode == REQ_AUDIT_REASON_CODE) {
                val item = data!!.getSerializableExtra("item") as ReasonArrModel.DataBean
                findViewById<TextView>(R.id.audit_reason).text = item.reason
                audit_applyReason_c = item.reason
                isRequire = item.isRequired()
            }
        }
    }

    /**
     * Configures the location dot style and hides the default my-location button. It then starts
     * continuous high-accuracy location and registers this activity for camera and geocode
     * callbacks. It must run after the MapView has received onCreate.
     */
    private fun initLocationMap() {
        // init map
        aMap = this@AuditActivity.findViewById<MapView>(R.id.mMapView).map

        val myLocationStyle = MyLocationStyle()// 初始化定位蓝点样式类
        myLocationStyle.strokeColor(this.getResColor(R.color.paper_light))
        myLocationStyle.radiusFillColor(this.getResColor(R.color.paper_light))
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER)// 连续定位、蓝点不会移动到地图中心点，定位点依照设备方向旋转，并且蓝点会跟随设备移动。
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_location_mysite))
        aMap!!.setMyLocationStyle(myLocationStyle)
        val mUiSettings = aMap!!.uiSettings
        mUiSettings.isMyLocationButtonEnabled = false
        aMap!!.isMyLocationEnabled = true

        // init location
        mLocationClient = AMapLocationClient(this@AuditActivity)
        mLocationOption = AMapLocationClientOption()
        // 设置定位监听
        mLocationClient!!.setLocationListener(this@AuditActivity)
        // 设置定位模式为高精度模式
        mLocationOption!!.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        // Milliseconds between fixes. onLocationChanged ignores every fix after the first
        // successful one.
        mLocationOption!!.interval = 5000
        // 设置定位参数
        mLocationClient!!.setLocationOption(mLocationOption)
        // 启动定位
        mLocationClient!!.startLocation()

        // After this, every camera stop triggers a new reverse geocode through
        // onCameraChangeFinish.
        aMap!!.setOnCameraChangeListener(this)

        geocoderSearch = GeocodeSearch(this)
        geocoderSearch!!.setOnGeocodeSearchListener(this)
    }

    /**
     * isCenterTag lets only the first successful fix move the camera and start a reverse geocode. Later
     * fixes, which keep arriving at the 5000 ms interval, change nothing here.
     */
    override fun onLocationChanged(location: AMapLocation?) {
        // 此处的cameraUpdate是摄像头的意思,cameraPosition是摄像头的位置
        if (isCenterTag && location != null && location.errorCode == 0) {
            isCenterTag = false
            // 设置地图中心点的位置
            val latitude = location!!.latitude
            val longitude = location.longitude
            // CameraPosition takes target, zoom, tilt and bearing: zoom 16 with no tilt or
            // rotation.
            val tarPos = LatLng(latitude, longitude)
            // 设置地图的缩放级别
            val cameraUpdate = CameraUpdateFactory.newCameraPosition(CameraPosition(tarPos, 16f, 0f, 0f))
            aMap!!.moveCamera(cameraUpdate)

            val latLonPoint = LatLonPoint(location.latitude, location.longitude)
            // Same query as the camera handler: a 2000 m radius in AMap coordinates. The answer
            // arrives in onRegeocodeSearched.
            val query = RegeocodeQuery(latLonPoint, 2000.0f, GeocodeSearch.AMAP)
            geocoderSearch!!.getFromLocationAsyn(query)
        }
    }

    /**
     * Runs whenever the camera comes to rest, including after user drags. The map centre is
     * reverse geocoded and becomes the audit start point.
     */
    override fun onCameraChangeFinish(position: CameraPosition?) {
        val latLonPoint = LatLonPoint(position!!.target.latitude, position.target.longitude)
        val query = RegeocodeQuery(latLonPoint, 2000.0f, GeocodeSearch.AMAP)// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是GPS还是高德经纬度
        geocoderSearch!!.getFromLocationAsyn(query)
    }

    override fun onCameraChange(position: CameraPosition?) {}

    /**
     * rCode is not inspected; any non-null result is applied. The city, the query point's
     * coordinates and a name all go to the audit start. The name is the first POI title and
     * snippet, or formatAddress for both when there are no POIs. The wycCityId is not set here.
     */
    override fun onRegeocodeSearched(result: RegeocodeResult?, rCode: Int) {
        if (result != null) {
            currentCityName = result!!.regeocodeAddress.city
        }
        if (result != null) {
            currentCityName = result!!.regeocodeAddress.city
            // Coordinates come from the query point (the fix or camera centre), not from the
            // chosen POI.
            audit_startaddr_flat = result!!.regeocodeQuery.point.latitude.toString()
            audit_startaddr_flng = result!!.regeocodeQuery.point.longitude.toString()
            if (result.regeocodeAddress.pois.size > 0) {
                findViewById<TextView>(R.id.audit_beginAddr).text = result.regeocodeAddress.pois[0].title
                audit_startaddr_startName = result.regeocodeAddress.pois[0].title
                audit_startaddr_addrDesc = result.regeocodeAddress.pois[0].snippet
            } else {
                findViewById<TextView>(R.id.audit_beginAddr).text = result.regeocodeAddress.formatAddress
                audit_startaddr_startName = result.regeocodeAddress.formatAddress
                audit_startaddr_addrDesc = result.regeocodeAddress.formatAddress
            }
        }
    }

    override fun onGeocodeSearched(result: GeocodeResult?, rCode: Int) {
    }

    /**
     * The MapView lifecycle is forwarded by hand in each of these overrides.
     */
    override fun onResume() {
        super.onResume()
        findViewById<MapView>(R.id.mMapView).onResume()
    }

    override fun onPause() {
        super.onPause()
        findViewById<MapView>(R.id.mMapView).onPause()
    }

    /**
     * The location client is stopped and destroyed, so no fixes arrive after the map is torn down.
     */
    override fun onDestroy() {
        super.onDestroy()
        mLocationClient?.stopLocation()
        mLocationClient?.onDestroy()
        findViewById<MapView>(R.id.mMapView).onDestroy()

    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        findViewById<MapView>(R.id.mMapView).onSaveInstanceState(outState)
    }

    /**
     * Sends all audit fields. On code "10000", it clears time, auditor, reason and note while
     * leaving the addresses, marks the form type in preferences, opens the application list page
     * and finishes. Any other code shows the server message, and a stream error only hides the
     * progress dialog.
     */
    private fun submitApplyAudit() {
        val disposable: Disposable = mLoader!!.applyWycAudit(audit_startaddr_wycCityId, audit_startaddr_flat, audit_startaddr_flng, audit_startaddr_startName, audit_startaddr_addrDesc,
                audit_endaddr_wycCityId, audit_endaddr_tlat, audit_endaddr_tlng, audit_endaddr_endName, audit_endaddr_addrDesc,
                audit_applyReason, audit_auditor, audit_useTime
        ).subscribe({ t ->
            if ("10000" == t.code) {
                t.data.auditId
                // 发送成功
                audit_applyReason = ""
                audit_auditor = ""
                audit_useTime = ""
                findViewById<TextView>(R.id.audit_time).text = ""
                findViewById<TextView>(R.id.audit_admin).text = ""
                findViewById<EditText>(R.id.audit_edit).setText("")
                spUtil!!.putStringValue("ApplicationFormType", "1")
                val listIntent = Intent(this@AuditActivity, Cordova_SecondActivity::class.java)
                listIntent.putExtra("url", "file:///android_asset/www/views/ApplicationForm/list.html")
                this@AuditActivity.startActivity(listIntent)
                finish()
            } else {
                // 发送失败
                showTips(t.message)
            }
            // Reached after either code branch, so the progress dialog opened by the submit click
            // is closed.
            hideProgressDialog()
        }, { t ->
            hideProgressDialog()
        })
        // The subscription is handed to the base activity's addDisposable.
        addDisposable(disposable)
    }

    /**
     * Parameters are longitude first, then latitude. On success, the returned id becomes the audit
     * start city id and submitApplyAudit continues, keeping the progress dialog open. On failure
     * or error, the dialog is hidden and nothing is sent.
     */
    private fun getCityId(lng: String, lat: String) {
        val disposable: Disposable = mCarLoader!!.getCityId(lng, lat)
                .subscribe({ t ->
                    if (t.isSuccess) {
                        audit_startaddr_wycCityId = t.data.id.toString()
                        submitApplyAudit()
                    } else {
                        // 发送失败
                        showTips(t.message)
                        hideProgressDialog()
                    }
                }, { t ->
                    hideProgressDialog()
                })
        addDisposable(disposable)
    }

    /**
     * Sends the same audit fields through the time-share loader. "10000" resets the form and moves
     * to the list page immediately. "10013" shows the server message in a dialog whose single
     * button does the same reset and navigation. Any other code shows the message.
     */
    private fun applyCompany() {
        val disposable: Disposable = timeShareLoader!!.applyCar_v2(audit_startaddr_wycCityId, audit_startaddr_flat, audit_startaddr_flng, audit_startaddr_startName, audit_startaddr_addrDesc,
                audit_endaddr_wycCityId, audit_endaddr_tlat, audit_endaddr_tlng, audit_endaddr_endName, audit_endaddr_addrDesc,
                audit_applyReason, audit_auditor, audit_useTime
        ).subscribe({ t ->
            if ("10000" == t.code) {
                //发送成功
                t.data?.let {
                    it.auditId
                }
                audit_applyReason = ""
                audit_auditor = ""
                audit_useTime = ""
                findViewById<TextView>(R.id.audit_time).text = ""
                findViewById<TextView>(R.id.audit_admin).text = ""
                findViewById<EditText>(R.id.audit_edit).setText("")
                spUtil!!.putStringValue("ApplicationFormType", "1")
                val listIntent = Intent(this@AuditActivity, Cordova_SecondActivity::class.java)
                listIntent.putExtra("url", "file:///android_asset/www/views/ApplicationForm/list.html")
                this@AuditActivity.startActivity(listIntent)
                finish()

            } else if ("10013" == t.code) {
                // The callback repeats the success reset, so the user reaches the list only after
                // acknowledging the message.
                val mCommonDialog = CommonDialog(this@AuditActivity, null, t.message, "确定", null, object : CommonDialog.CallBackListener {
                    override fun callBack() {
                        t.data?.let {
                            it.auditId
                        }
                        audit_applyReason = ""
                        audit_auditor = ""
                        audit_useTime = ""
                        findViewById<TextView>(R.id.audit_time).text = ""
                        findViewById<TextView>(R.id.audit_admin).text = ""
                        findViewById<EditText>(R.id.audit_edit).setText("")
                        spUtil!!.putStringValue("ApplicationFormType", "1")
                        val listIntent = Intent(this@AuditActivity, Cordova_SecondActivity::class.java)
                        listIntent.putExtra("url", "file:///android_asset/www/views/ApplicationForm/list.html")
                        this@AuditActivity.startActivity(listIntent)
                        finish()
                    }
                }, null)
                // Outside touches cannot dismiss the dialog, so the button callback is the way
                // onward.
                mCommonDialog.setCanceledOnTouchOutside(false)
                mCommonDialog.show()
            } else {
                // 发送失败
                showTips(t.message)
            }
            // Runs right after the "10013" dialog is shown, so the progress dialog is gone while
            // the user reads it.
            hideProgressDialog()
        }, { t ->
            hideProgressDialog()
        })
        addDisposable(disposable)
    }
}
