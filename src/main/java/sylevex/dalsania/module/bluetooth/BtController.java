/*
 * Abstract Bluetooth link: subclasses implement connect, send, disconnect and close, while this
 * base holds the adapter and delivers results to a single BtListener. getInstance picks the BLE or
 * the classic subclass from the device's features. The caller then calls init, which sets the
 * adapter, before connect or send. Subclasses report outcomes through dispatchConnectResult and
 * dispatchReceiveData, which call the listener directly or post to the Handler given in
 * setBtListener.
 */
package sylevex.dalsania.module.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;

/**
 * 蓝牙控制器
 *
 */
public abstract class BtController {

	/** 不支持蓝牙 */
	public static final int ENABLE_STATE_NO = 0;
	/** 蓝牙支持但没打开 */
	public static final int ENABLE_STATE_CLOSE = 1;
	/** 蓝牙支持且已打开 */
	public static final int ENABLE_STATE_OPEN = 2;

	/**
	 * Set by a subclass's init; while it is null, getEnableState reports ENABLE_STATE_NO.
	 */
	protected BluetoothAdapter btAdapter;

	/**
	 * 获取当前蓝牙状态
	 * 
	 * @return
	 */
	public int getEnableState() {
		// The null check comes first, so a device without Bluetooth never reaches isEnabled;
		// otherwise disabled maps to CLOSE and enabled to OPEN.
		return this.btAdapter == null ? ENABLE_STATE_NO : !this.btAdapter.isEnabled() ? ENABLE_STATE_CLOSE : ENABLE_STATE_OPEN;
	}

	private BtListener btListener;
	private Handler handler;

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	public abstract boolean init(Context context);

	/**
	 * 连接
	 * 
	 * @param address
	 * @return 成功发起连接，最终是否成功连接，以回调方法`onConnectResult`为准
	 */
	public abstract boolean connect(Context context, String address);

	/**
	 * 发送
	 * 
	 * @param bytes 发给硬件的数据
	 * @return 是否成功发起发送
	 */
	public abstract boolean send(byte[] bytes);

	/**
	 * 断开连接
	 */
	public abstract void disconnect();

	/**
	 * 关闭，释放内存
	 */
	public abstract void close();

	/**
	 * 是否已连接
	 * 
	 * @param address
	 * @return
	 */
	public abstract boolean isConnected(String address);

	/**
	 * 设置蓝牙监听
	 * 
	 * @param btListener
	 * @param handler
	 */
	public void setBtListener(BtListener btListener, Handler handler) {
		this.btListener = btListener;
		this.handler = handler;
	}

	/**
	 * 分发连接结果
	 * 
	 * @param isConnected true,连接成功
	 */
	protected void dispatchConnectResult(final boolean isConnected) {
		// With no listener the result is dropped; with no handler the listener runs on whatever
		// thread the subclass calls from, such as its GATT callback.
		if (this.btListener != null) {
			if (this.handler == null) {
				this.btListener.onConnectResult(isConnected);
			} else {
				this.handler.post(new Runnable() {

					@Override
					public void run() {
						// The listener field is read when the posted task runs, not when it is
						// posted, so a listener replaced in between receives the result.
						BtListener b = btListener;
						b.onConnectResult(isConnected);
					}
				});
			}
		}
	}

	/**
	 * 分发接收到的数据
	 * 
	 * @param bytes 受到到硬件返回的数据
	 */
	protected void dispatchReceiveData(final byte[] bytes) {
		if (this.btListener != null) {
			if (this.handler == null) {
				this.btListener.onReceiveData(bytes);
			} else {
				this.handler.post(new Runnable() {

					@Override
					public void run() {
						BtListener b = btListener;
						b.onReceiveData(bytes);
					}
				});
			}
		}
	}

	/**
	 * 获取实例
	 * 
	 * @param context
	 * @return
	 */
	public static BtController getInstance(Context context) {
		PackageManager pm = context.getPackageManager();
		// BLE needs API 18 and the BLE feature; a device with only classic Bluetooth gets
		// BtController17, and one with neither gets null, which callers must check.
		if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) && pm.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			return new BtController18();
		} else if (pm.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH)) {
			return new BtController17();
		}
		return null;
	}
}
