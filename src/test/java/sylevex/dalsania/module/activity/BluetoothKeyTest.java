/*
 * Robolectric tests of the Bluetooth key on OrderControlActivity, with Robolectric's Bluetooth
 * shadows standing in for the car's side of the link. unlockOverBluetooth signs in a fresh
 * customer, books car 102 and enables BLE. It opens the order screen and runs the detail poll
 * until the car's key is stored in the "bluetooth" preferences. It then taps unlock, accepts the
 * offer, publishes the car's GATT service, connects, and checks the command the app writes.
 * carReplies sends the car's answer back as notifications, and the tests check the toast and
 * stored state. cancel frees the order after every test.
 */
package sylevex.dalsania.module.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sylevex.dalsania.module.TimeShareTesting.*;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.galdatro.shandong.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import sylevex.dalsania.module.http.TimeShareFuncLoader;
import sylevex.dalsania.module.service.TimeShareDetailRefreshService;

/**
 * The car key: when the network can't reach the car, the screen offers Bluetooth and
 * BtController18 talks to the car's GATT service (Robolectric's Bluetooth shadows are the car).
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class BluetoothKeyTest {

    /**
     * Published on the car's GATT below; the reply is read back through the same characteristic.
     */
    static final UUID SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    static final UUID CHARACTERISTIC = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    /**
     * The address whose remote device is taken below; the first GATT opened to it is the app's
     * connection.
     */
    static final String MAC = "C8:FD:19:00:01:02";

    /**
     * Set by unlockOverBluetooth and read by cancel; it stays null if a test fails before the
     * order is made.
     */
    private String orderId;

    /** The order was only unlocked over Bluetooth (the server still sees it booked): free the car. */
    @After
    public void cancel() {
        // JUnit makes a new instance for each test, so this is only the current test's order.
        if (orderId != null) {
            await(new TimeShareFuncLoader(app()).cancelOrder(orderId));
        }
    }

    /** Opens the offline car's booked order, taps unlock and accepts the Bluetooth offer; returns the car's GATT. */
    private BluetoothGatt unlockOverBluetooth(OrderControlActivity[] screen) {
        // nanoTime gives each run a new customer, so its orders and balance start fresh.
        signIn("bt-" + System.nanoTime());
        orderId = createOrder("102", "11");
        // Set before the screen is built, so the feature and the adapter already read as available
        // when it starts.
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = ((BluetoothManager) app().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);

        OrderControlActivity a = Robolectric.buildActivity(OrderControlActivity.class,
                new Intent(app(), OrderControlActivity.class).putExtra("orderid", orderId)).setup().get();
        // Handed out through the array because the method returns the GATT; callers read the
        // screen from a[0].
        screen[0] = a;
        runStartedService(a, TimeShareDetailRefreshService.class);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        SharedPreferences prefs = a.getSharedPreferences("bluetooth", Context.MODE_PRIVATE);
        // Unlock is tapped only once the key is stored under orderId + "_info".
        waitFor("the car's key", () -> prefs.contains(orderId + "_info"));

        tap(a.findViewById(R.id.btn_two));
        // The offer is found by its text anywhere in the latest dialog's window.
        waitFor("the Bluetooth offer", () -> withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "网络控车失败，尝试蓝牙？") != null);
        tap(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));

        BluetoothDevice car = adapter.getRemoteDevice(MAC);
        BluetoothGatt gatt = shadowOf(car).getBluetoothGatts().get(0);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(CHARACTERISTIC,
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE));
        // The service is added before the connection is simulated, so discovery after connecting
        // finds it.
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(car).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // The written bytes are compared as UTF-8 text.
        waitFor("the command", () -> shadowOf(gatt).getLatestWrittenBytes() != null);
        assertEquals("030|OPEN|SN0102", new String(shadowOf(gatt).getLatestWrittenBytes(), StandardCharsets.UTF_8));
        return gatt;
    }

    /** The car answers in 20-byte notifications. */
    private void carReplies(BluetoothGatt gatt, String reply) {
        BluetoothGattCharacteristic notify = gatt.getService(SERVICE).getCharacteristic(CHARACTERISTIC);
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        // Splits the reply into 20-byte slices: the 34-byte reply
        // "030|OPEN|SN010200|0000000000000000" goes out as bytes 0–20 and 20–34, so there are two
        // notifications and the last holds 14 bytes.
        for (int from = 0; from < bytes.length; from += 20) {
            byte[] chunk = java.util.Arrays.copyOfRange(bytes, from, Math.min(bytes.length, from + 20));
            notify.setValue(chunk);
            // Each slice goes through the app's own GATT callback in order, so the app receives
            // the reply in pieces.
            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify);
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void offlineCarIsUnlockedOverBluetooth() {
        OrderControlActivity[] a = new OrderControlActivity[1];
        BluetoothGatt gatt = unlockOverBluetooth(a);
        carReplies(gatt, "030|OPEN|SN010200|0000000000000000");
        assertEquals("已开锁", ShadowToast.getTextOfLatestToast());
        // _lock defaults to true here, so this passes only if the app stored false for the order.
        assertFalse(a[0].getSharedPreferences("bluetooth", Context.MODE_PRIVATE).getBoolean(a[0].getOrderId() + "_lock", true));
    }

    @Test
    public void carRefusalNamesItsReason() {
        OrderControlActivity[] a = new OrderControlActivity[1];
        BluetoothGatt gatt = unlockOverBluetooth(a);
        carReplies(gatt, "030|OPEN|SN010200|0100000000000000");
        assertEquals("蓝牙控车失败：车门未关", ShadowToast.getTextOfLatestToast());
        // Passes when no dialog was ever shown or when the progress dialog is closed.
        assertTrue(ShadowDialog.getLatestDialog() == null || !a[0].getProgressDialog().isShowing());
    }
}
