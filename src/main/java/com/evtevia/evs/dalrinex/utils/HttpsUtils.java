package com.evtevia.evs.dalrinex.utils;

import android.content.Context;
import android.net.http.SslCertificate;

import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;

/**
 * Checks a web page's certificate against the one the app ships in its assets.
 */
public class HttpsUtils {

    /**
     * True when the page's certificate is the asset's certificate.
     */
    public static boolean checkSslCertificate(Context context, String assetName, SslCertificate sslCertificate) {
        X509Certificate pageCert = sslCertificate == null ? null : sslCertificate.getX509Certificate();
        if (pageCert == null) {
            return false;
        }
        try (InputStream in = context.getAssets().open(assetName)) {
            Certificate own = CertificateFactory.getInstance("X.509").generateCertificate(in);
            return Arrays.equals(own.getEncoded(), pageCert.getEncoded());
        } catch (Exception e) {
            return false;
        }
    }
}
