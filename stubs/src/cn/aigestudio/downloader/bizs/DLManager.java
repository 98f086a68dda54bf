/*
 * Stand-in for DLManager of Downloader (cn.aigestudio), which no registry that this build reaches
 * serves: downloads a URL on a worker thread into a folder, under the last segment of its path,
 * and tells the listener on the main thread when the file is complete. A failed download leaves
 * no file and calls nothing. HTTPS trusts the certificate the app pins (assets/app_server.crt),
 * through the app's own HttpsNewVersion, as its HTTP layer does.
 */
package cn.aigestudio.downloader.bizs;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.aigestudio.downloader.interfaces.DLTaskListener;
import dalrinex.evs.sgcc.com.httpmodule.HttpsNewVersion;
import dalrinex.evs.sgcc.com.httpmodule.IConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;

public class DLManager {
    private static DLManager instance;
    private final ExecutorService pool = Executors.newFixedThreadPool(2);
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Context context;

    private DLManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized DLManager getInstance(Context context) {
        if (instance == null) {
            instance = new DLManager(context);
        }
        return instance;
    }

    public void dlStart(final String url, final String dirPath, final DLTaskListener listener) {
        pool.execute(() -> {
            File dir = new File(dirPath);
            String path = url.substring(url.lastIndexOf('/') + 1);
            File file = new File(dir, path);
            File part = new File(dir, path + ".tmp");
            try {
                dir.mkdirs();
                URLConnection connection = new URL(url).openConnection();
                if (connection instanceof HttpsURLConnection) {
                    ((HttpsURLConnection) connection).setSSLSocketFactory(new HttpsNewVersion(context).getSSLSocketFactory(IConfig.app_key));
                }
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
                if (part.renameTo(file) && listener != null) {
                    main.post(() -> listener.onFinish(file));
                }
            } catch (IOException e) {
                part.delete();
            }
        });
    }
}
