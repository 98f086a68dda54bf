/*
 * Marks "isSplash" in the "account" preferences, then builds four guide pages and passes them to
 * GuideContoler. The last page's button opens LoginActivity with a custom transition and closes
 * the guide.
 */
package com.evtevia.evs.dalrinex.index

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import com.baojia.template.A07Module.utils.GuideContoler
import com.galdatro.shandong.R
import com.evtevia.evs.dalrinex.account.LoginActivity
import com.evtevia.evs.dalrinex.utils.ISPUtil

class SplashActivity : Activity() {

    private var spUtil: ISPUtil? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        spUtil = ISPUtil(this, "account")

        // The flag is written on every creation, before the user has finished the guide.
        spUtil!!.putBooleanValue("isSplash", true)




        val controller = GuideContoler(this)
        //  列表
        val lists = ArrayList<View>()

        val inflater = LayoutInflater.from(this)

        // Pages are added in the order item4, item3, item1, item2, and lists[3] below depends on
        // item2 being last.
        var v = inflater.inflate(R.layout.splash_item4, null)
        lists.add(v)

        v = inflater.inflate(R.layout.splash_item3, null)
        lists.add(v)

        v = inflater.inflate(R.layout.splash_item1, null)
        lists.add(v)

        v = inflater.inflate(R.layout.splash_item2, null)
        lists.add(v)
        //  初始化引导页
        controller.init(lists)

        val lastPage = lists[3]
        // The cast fails if the last page's layout has no Button with id gotoBtn.
        val btn = lastPage.findViewById<View>(R.id.gotoBtn) as Button

        btn.setOnClickListener {
            startActivity(Intent(this@SplashActivity, LoginActivity::class.java))
            // Must follow startActivity to apply to that transition.
            overridePendingTransition(R.anim.in_from_welcome, R.anim.out_from_welcome)
            // Finishing keeps Back from returning to the guide.
            finish()
        }

    }
}
