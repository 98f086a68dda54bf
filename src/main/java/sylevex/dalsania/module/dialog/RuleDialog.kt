/*
 * Shows a dialog that loads a pricing-rules web page into a WebView and closes when its button is
 * tapped. The constructor sets the layout and wires the views, then sizes the window. During the
 * page load, each SSL error is settled by a certificate check: the load goes on only when the
 * check accepts the server's certificate, and otherwise it is cancelled.
 */
package sylevex.dalsania.module.dialog

import android.app.Dialog
import android.content.Context
import android.net.http.SslCertificate
import android.net.http.SslError
import android.view.WindowManager
import android.webkit.SslErrorHandler
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import com.galdatro.shandong.R
import com.evtevia.evs.dalrinex.utils.HttpsUtils
import dalrinex.evs.sgcc.com.httpmodule.IConfig

/**
 * 分时租赁计价规则 对话框
 */
class RuleDialog(context: Context) : Dialog(context, R.style.customdialog) {
    init {
        setContentView(R.layout.dialog_rule)
        initView()
        // 取得屏幕尺寸，宽度占屏幕的85%
        val lp = window!!.windowManager.defaultDisplay
        // The width is 85% of the display width, so a 1080 px display gives (1080 * 0.85).toInt()
        // = 918 px; the height wraps the content.
        window!!.setLayout((lp.width * 0.85).toInt(), WindowManager.LayoutParams.WRAP_CONTENT)
    }

    private fun initView() {
        val wv = findViewById<WebView>(R.id.wv_content)
        wv.webViewClient = object : WebViewClient() {
            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                // 仅在证书与内置的服务器证书一致时继续加载
                var cert: SslCertificate = error!!.certificate
                // The decision rests on HttpsUtils.checkSslCertificate with the asset name
                // app_server.crt. proceed resumes the load despite the error, and cancel stops it.
                if (HttpsUtils.checkSslCertificate(context, "app_server.crt",cert)) {
                    handler!!.proceed();
                } else {
                    handler?.cancel()
                }
            }
        }
        wv.loadUrl(IConfig.serverUrl("https://203.0.113.10:18086/apego/jsp/common/priceRule.jsp"))
        val btn = findViewById<Button>(R.id.btn)
        // Dismissing is the only action the button has, so the page is read-only here.
        btn.setOnClickListener{dismiss() }
    }

}
