/*
 * Builds a TLS socket factory whose trust store holds one certificate read from an asset. It keeps
 * the matching trust manager for callers that need both. get509TrustManager returns null until a
 * getSSLSocketFactory call has succeeded.
 */
package dalrinex.evs.sgcc.com.httpmodule;

import android.content.Context;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * HTTPS that trusts only the server certificate shipped in the app's assets.
 */
public class HttpsNewVersion {
    private final Context context;
    private X509TrustManager trustManager;

    public HttpsNewVersion(Context context) {
        this.context = context;
    }

    public SSLSocketFactory getSSLSocketFactory(String certAsset) {
        try (InputStream in = context.getAssets().open(certAsset)) {
            Certificate cert = CertificateFactory.getInstance("X.509").generateCertificate(in);
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with nulls creates an empty store, so the asset's certificate is the only
            // trust anchor and the system CAs are not added.
            keyStore.load(null, null);
            // The asset name doubles as the entry's alias.
            keyStore.setCertificateEntry(certAsset, cert);
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);
            trustManager = (X509TrustManager) tmf.getTrustManagers()[0];
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustManager}, null);
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            // Any failure, including a missing asset or a certificate that cannot be parsed, is
            // rethrown unchecked with the asset name.
            throw new IllegalStateException("cannot load " + certAsset, e);
        }
    }

    /**
     * The trust manager of the last getSSLSocketFactory call.
     */
    public X509TrustManager get509TrustManager() {
        return trustManager;
    }
}
