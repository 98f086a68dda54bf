/*
 * Bridge for Cordova 10, whose CordovaActivity extends androidx's AppCompatActivity: the app uses
 * the support library, whose AppCompatActivity this is.
 */
package androidx.appcompat.app;

public class AppCompatActivity extends android.support.v7.app.AppCompatActivity {
}
