/*
 * Lets the user rate an order as good or bad, add text, and submit it. Tapping a choice sets score
 * to 5 or 1 and swaps the two backgrounds. Tapping submit shows a progress dialog, reads the
 * trimmed text and calls submitEvaluation. That sends orderId, score and text through
 * TimeShareFuncLoader, then shows the server's "message" and closes the screen, or shows a retry
 * tip on error.
 */
package sylevex.dalsania.module.activity

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.galdatro.shandong.R
import com.google.gson.reflect.TypeToken
import com.evtevia.evs.dalrinex.base.BaseActivity
import com.evtevia.evs.dalrinex.base.BaseApplication
import com.evtevia.evs.dalrinex.utils.ISPUtil

import sylevex.dalsania.module.http.TimeShareFuncLoader

import io.reactivex.functions.Consumer

class EvaluateActivity : BaseActivity() {
    private var orderId = ""
    /**
     * Stays 5 when the user submits without tapping either choice.
     */
    private var score = 5
    private var evaluation = ""
    private var timeShareLoader: TimeShareFuncLoader? = null
    private var spUtil: ISPUtil? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_evaluate)
        // The order id comes from the "orderid" intent extra.
        orderId = intent.getStringExtra("orderid")
        timeShareLoader = TimeShareFuncLoader(this)
        spUtil = ISPUtil(this, "account")
        findViewById<TextView>(R.id.titleView).text = "评价"
        val leftBtn = findViewById<ImageView>(R.id.leftBtn)
        leftBtn.setImageResource(R.mipmap.btn_back)
        findViewById<ImageView>(R.id.leftBtn).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_good).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_bad).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_evaluate).setOnClickListener(this)
    }

    override
    fun onClickListener(v: View) {
        when (v.id) {
            R.id.tv_good -> {
                score = 5
                findViewById<TextView>(R.id.tv_good).setBackgroundResource(R.mipmap.commen_good_sel)
                findViewById<TextView>(R.id.tv_bad).setBackgroundResource(R.mipmap.commen_poor_nor)
            }
            R.id.tv_bad -> {
                score = 1
                findViewById<TextView>(R.id.tv_good).setBackgroundResource(R.mipmap.commen_good_nor)
                findViewById<TextView>(R.id.tv_bad).setBackgroundResource(R.mipmap.commen_poor_sel)
            }
            R.id.tv_evaluate -> {
                showProgressDialog("提交评价中...")
                // Trimmed, so blank input is sent as an empty string.
                evaluation = findViewById<EditText>(R.id.edt_text).text.toString().trim()
                submitEvaluation()
            }
        }
    }

    private fun submitEvaluation() {
        // The score is sent as text, "5" or "1".
        val cancelDisposable = this.timeShareLoader!!.evaluate(orderId, score.toString(), evaluation)
                .subscribe(Consumer {
                    Log.i("temp_", it)
                    val mapType = object : TypeToken<HashMap<String, String>>() {}
                    // The reply is parsed as a flat string map, and a missing "message" key throws
                    // at the !! below.
                    val evaModel = BaseApplication.gson.fromJson(it, mapType.type) as HashMap<String, String>
                    showTips(evaModel["message"]!!)
                    finish()
                    hideProgressDialog()
                }, Consumer {
                    hideProgressDialog()
                    showTips("提交评价失败，请重试")
                })
        // Registered through BaseActivity's addDisposable.
        addDisposable(cancelDisposable)
    }
}
