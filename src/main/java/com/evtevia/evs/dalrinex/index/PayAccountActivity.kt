/*
 * Shows only the pay-account layout; there is no other behavior.
 */
package com.evtevia.evs.dalrinex.index

import android.app.Activity
import android.os.Bundle
import com.galdatro.shandong.R

class PayAccountActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_account)
    }
}
