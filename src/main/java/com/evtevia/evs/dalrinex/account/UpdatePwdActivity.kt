/*
 * Shows the change-password screen and also serves as a place to log out. onCreate wires both
 * buttons to the shared onClickListener and shows a reminder dialog. On submit, the three fields
 * are checked, and only a fully valid set reaches updatePwdInterface. That method reads the stored
 * mobile number from the "account" preferences and sends the change through the loader. The
 * subscription is handed to addDisposable.
 */
package com.evtevia.evs.dalrinex.account

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.galdatro.shandong.R
import com.evtevia.evs.dalrinex.account.http.AccountLoader
import com.evtevia.evs.dalrinex.base.BaseActivity
import com.evtevia.evs.dalrinex.base.BaseApplication
import com.evtevia.evs.dalrinex.utils.ISPUtil

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_update_pwd.*

class UpdatePwdActivity : BaseActivity() {

    private var mLoader: AccountLoader? = null

    private var spUtil: ISPUtil? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_pwd)
        titleView.text = "修改密码"
        rightBtn.text = "退出登录"
        rightBtn.setOnClickListener(this)
        spUtil = ISPUtil(this, "account")
        mLoader = AccountLoader(this)
        submitBtn.setOnClickListener(this)
        // The reminder appears every time onCreate runs. Its only button just dismisses it.
        val dialog = AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog)
        dialog.setTitle("提示").setMessage("您长时间没修改密码,请定期修改密码").setPositiveButton("好的"){_,_->
        }
        dialog.show()
    }

    override fun onClickListener(v: View) {
        when (v.id) {
            R.id.rightBtn->{
                // Stored user data is cleared before the login screen is opened, and clearAct runs
                // after finish.
                spUtil!!.clearUserData()
                showTips("已退出登录")
                val intent = Intent(this, LoginActivity::class.java)
                startActivity(intent)
                finish()
                BaseApplication.instance.clearAct()
            }
            R.id.submitBtn -> {
                val oldPwd = loginPwdCodeEdit.trimmedString
                val newPwd = newPwdEdit.trimmedString
                val reNewPwd = reNewPwdEdit.trimmedString
                // Accepts only a non-empty old password, a new password of 8 to 20 characters
                // (inclusive) that differs from the old one, and a matching repeat. For example,
                // old "abc12345" with new and repeat "abcd1234" passes. Otherwise the else-if
                // chain reports only the first failed rule, in this order: empty field, length,
                // mismatch, same as old.
                if (oldPwd.isNotEmpty() && oldPwd != newPwd && newPwd == reNewPwd && newPwd.length >= 8 && newPwd.length <= 20) {
                    updatePwdInterface(oldPwd, newPwd)
                } else if (oldPwd.isEmpty()) {
                    showTips("原密码和新密码不能为空")
                } else if (newPwd.isEmpty()) {
                    showTips("原密码和新密码不能为空")
                } else if (reNewPwd.isEmpty()) {
                    showTips("原密码和新密码不能为空")
                } else if (newPwd.length < 8 || newPwd.length > 20) {
                    showTips("新密码需要8-20位数字字母及特殊字符组合")
                } else if (newPwd != reNewPwd) {
                    showTips("新密码输入不一致")
                } else if (oldPwd == newPwd) {
                    showTips("新密码不能与原密码相同")
                }
            }
        }
    }

    /**
     * 修改密码
     */
    private fun updatePwdInterface(oldpwd: String, newPwd: String) {
        // The key is spelled "usermoblie", as stored elsewhere. Its value is sent as the account.
        val acc = spUtil!!.getStringValue("usermoblie")
        val disposable = mLoader!!.updatePwd(acc, oldpwd, newPwd).subscribe(Consumer {
            // Success requires the response map's "code" to equal the string "10000". Any other
            // code and any stream error show the same failure tip.
            if (it["code"] == "10000") {
                showTips("修改密码成功，以后请用新密码")
                val intent = Intent(this, LoginActivity::class.java)
                startActivity(intent)
                finish()
            } else {
                showTips("修改密码失败，请稍后再试")
            }
        }, Consumer {
            showTips("修改密码失败，请稍后再试")
        })
        addDisposable(disposable)
    }
}
