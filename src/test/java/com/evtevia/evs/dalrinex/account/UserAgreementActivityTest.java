/*
 * Opens UserAgreementActivity with a title and URL extra under Robolectric, checks the title view
 * and the URL its WebView last loaded, then tests which server certificate the page's
 * WebViewClient accepts and that the left button closes the page. Handler and proceedsWith work as
 * a pair: proceedsWith hands the client an SSL error and then reads back from Handler whether the
 * client chose to proceed.
 */
package com.evtevia.evs.dalrinex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.TextView;

import com.galdatro.shandong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

@RunWith(RobolectricTestRunner.class)
public class UserAgreementActivityTest {
    /**
     * Records only whether proceed was called, so any other answer from the client leaves the flag
     * false, which proceedsWith reports as a refusal.
     */
    static class Handler extends SslErrorHandler {
        boolean proceeded;

        @Override
        public void proceed() {
            proceeded = true;
        }
    }

    /**
     * Wraps the certificate in an SSL_UNTRUSTED error for the WebView's current URL and passes it
     * straight to the WebViewClient the activity installed, so the result depends only on that
     * client's own certificate check.
     */
    private boolean proceedsWith(UserAgreementActivity activity, X509Certificate cert) {
        WebView web = activity.findViewById(R.id.webview_agreement);
        Handler handler = new Handler();
        shadowOf(web).getWebViewClient().onReceivedSslError(web, handler,
                new SslError(SslError.SSL_UNTRUSTED, new SslCertificate(cert), web.getUrl()));
        return handler.proceeded;
    }

    @Test
    public void showsThePageAndTrustsOnlyTheAppsCertificate() throws Exception {
        String url = System.getProperty("app.server") + "/apego/jsp/common/privacy.jsp";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserAgreementActivity.class)
                .putExtra("title", "隐私政策").putExtra("url", url);
        UserAgreementActivity activity = Robolectric.buildActivity(UserAgreementActivity.class, intent).setup().get();
        assertEquals("隐私政策", ((TextView) activity.findViewById(R.id.title_tv)).getText().toString());
        assertEquals(url, shadowOf((WebView) activity.findViewById(R.id.webview_agreement)).getLastLoadedUrl());

        X509Certificate own;
        // The certificate shipped in the app's assets as app_server.crt must be accepted.
        try (InputStream in = activity.getAssets().open("app_server.crt")) {
            own = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
        }
        assertTrue(proceedsWith(activity, own));
        // A certificate under alias "account" from a PKCS12 keystore on the test classpath, which
        // the app does not ship, must be refused.
        KeyStore other = KeyStore.getInstance("PKCS12");
        try (InputStream in = getClass().getResourceAsStream("/standin/account_rsa.p12")) {
            other.load(in, "changeit".toCharArray());
        }
        assertFalse(proceedsWith(activity, (X509Certificate) other.getCertificate("account")));

        activity.findViewById(R.id.left_btn).performClick();
        assertTrue(activity.isFinishing());
    }
}
