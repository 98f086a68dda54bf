package androidx.appcompat.app;

/**
 * Stand-in for androidx.appcompat's AppCompatActivity: Cordova 10 (org.apache.cordova.CordovaActivity,
 * CordovaInterface) is built against AndroidX, while this app runs on the com.android.support
 * AppCompat. This bridge lets Cordova's activity run on the support AppCompat.
 */
public class AppCompatActivity extends android.support.v7.app.AppCompatActivity {
}
