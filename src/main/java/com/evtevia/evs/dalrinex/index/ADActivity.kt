/*
 * Shows a banner of the image paths passed in the "cachearr" extra while a 5-second countdown
 * runs. When the countdown finishes, or the countdown view is tapped, IndexActivity opens and this
 * screen closes. The timer is cancelled on both the skip path and destroy.
 */
package com.evtevia.evs.dalrinex.index

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import com.galdatro.shandong.R
import com.galdatro.shandong.index.IndexActivity
import com.evtevia.evs.dalrinex.base.BaseActivity
import com.evtevia.evs.dalrinex.utils.view.GlideImageLoader
import kotlinx.android.synthetic.main.activity_ad.*

class ADActivity : BaseActivity() {

    var timer: CountDownTimer?= null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ad)

        // The non-null cast throws if the extra is missing or is not a list.
        val cachePaths = intent.getSerializableExtra("cachearr") as ArrayList<String>
        topBanner!!.setImageLoader(GlideImageLoader())
        topBanner.setImages(cachePaths)
        // Each image stays 2000 ms before the banner advances.
        topBanner.setDelayTime(2000);
        //设置banner样式
        topBanner.setBannerStyle(2);
        //banner设置方法全部调用完毕时最后调用
        topBanner.start();


        // 5000 ms total with a tick each 1000 ms; onFinish runs once when it reaches zero.
        timer = object : CountDownTimer(5000, 1000) {
            override fun onFinish() {
                var intent = Intent(this@ADActivity, IndexActivity::class.java)
                startActivity(intent)
                finish()

            }
            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates, e.g. 3999 ms left shows "3".
                timeView.text =  (millisUntilFinished/1000).toString() + "后 跳过"
            }
        }.start()

        timeView.setOnClickListener(this)



    }

    override fun onClickListener(v: View) {
        // Cancelling first stops onFinish from opening IndexActivity a second time.
        timer!!.cancel()

        var intent = Intent(this, IndexActivity::class.java)
        startActivity(intent)
        finish()

    }

    override fun onDestroy() {
        // Prevents ticks or onFinish from touching views or starting activities after destroy.
        timer?.cancel()
        super.onDestroy()
    }

}
