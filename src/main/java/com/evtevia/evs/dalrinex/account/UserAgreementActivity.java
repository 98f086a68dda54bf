/*
 * Shows a titled web page in a WebView. The title and address come from the "title" and "url"
 * intent extras set by the caller, and the back control closes the screen. SSL errors are checked
 * by comparing the presented certificate against the bundled "app_server.crt" through HttpsUtils;
 * the load proceeds only on a match and is cancelled otherwise.
 */
package com.evtevia.evs.dalrinex.account;

import android.content.Intent;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galdatro.shandong.R;
import com.evtevia.evs.dalrinex.base.BaseActivity;
import com.evtevia.evs.dalrinex.utils.HttpsUtils;

import org.jetbrains.annotations.NotNull;

public class UserAgreementActivity extends BaseActivity {

    @BindView(R.id.webview_agreement)
    WebView webView;

    @BindView(R.id.left_btn)
    TextView  leftBtn;

    @BindView(R.id.title_tv)
    TextView  titleView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);
        ButterKnife.bind(this);
        leftBtn.setBackgroundResource(R.mipmap.btn_back);
        Intent intent = getIntent();
        titleView.setText(intent.getStringExtra("title"));
        showWebView(intent.getStringExtra("url"));
    }

    @Override
    @OnClick({R.id.left_btn})
    public void onClick(View view){
        switch(view.getId()) {
            case R.id.left_btn:
                finish();
                break;

            default:
                break;



        }
    }

    private void showWebView(String url){
        webView.loadUrl(url);
        // These named JavaScript interfaces are removed from the WebView before JavaScript is
        // enabled further down.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");

        WebViewClient client = new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                SslCertificate cer = sslError.getCertificate();
                String certSubjectCName = cer.getIssuedBy().getCName();
                String certSubjectOName = cer.getIssuedTo().getOName();
                // 检查SSL证书
                if (HttpsUtils.checkSslCertificate(UserAgreementActivity.this, "app_server.crt", cer)) {
                    // Proceeding is reached only when the presented certificate passes the check
                    // against the bundled file; any other certificate error cancels the load.
                    sslErrorHandler.proceed();
                } else {
                    sslErrorHandler.cancel();
                }
            }
        };
        webView.setWebViewClient(client);
        webView.getSettings().setBuiltInZoomControls(false); // 隐藏缩放按钮
        webView.getSettings().setSavePassword(false); // 设置不保存用户名和密码
        webView.getSettings().setJavaScriptEnabled(true);// 设置是否运行执行JS，默认是false
        // JavaScript is on while file-system access and saved passwords are off.
        webView.getSettings().setAllowFileAccess(false); // 设置是否可以访问文件系统，默认为true
    }

    /**
     * Satisfies the onClickListener declared by the superclass; this screen handles its only click
     * in onClick instead.
     */
    @Override
    public void onClickListener(@NotNull View v) {}
}
