package com.evtevia.evs.dalrinex.utils;

import android.content.Context;
import android.net.http.SslCertificate;

import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;

/** Pins a WebView's TLS certificate to the one shipped in assets. */
public class HttpsUtils {

    /** True when the page's certificate is the asset certificate. */
    public static boolean checkSslCertificate(Context context, String assetCertName, SslCertificate sslCertificate) {
        try (InputStream in = context.getAssets().open(assetCertName)) {
            Certificate pinned = CertificateFactory.getInstance("X.509").generateCertificate(in);
            X509Certificate served = sslCertificate.getX509Certificate();
            return served != null && Arrays.equals(pinned.getEncoded(), served.getEncoded());
        } catch (Exception e) {
            return false;
        }
    }
}
