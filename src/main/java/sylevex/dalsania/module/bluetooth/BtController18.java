/*
 * BLE implementation that connects to one GATT device at a time. It finds the service and
 * characteristics named by its Config, enables notifications, and writes outgoing data in timed
 * chunks from a background thread. connect starts or reuses a BluetoothGatt. The shared
 * gattCallback then discovers services, reports success through dispatchConnectResult only once
 * both the write and notify characteristics are found, and forwards notify changes through
 * dispatchReceiveData. mState, the characteristics and isWriting are shared by caller, callback
 * and writer threads, and closeGatt resets them together.
 */
package sylevex.dalsania.module.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import androidx.annotation.RequiresApi;

/**
 * BLE控制器
 *
 */
@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BtController18 extends BtController {

	private static final String TAG = BtController18.class.getSimpleName();
	/** 每次发送的最大个数 */
	private static final int SEND_SIZE = 20;
	/** 每次发送的间隔，毫秒 */
	private static final int SEND_INTERVAL = 100;

	/**
	 * Defaults to profile A; onServicesDiscovered and onCharacteristicChanged read it each time,
	 * so replacing it takes effect from the next discovery.
	 */
	protected Config config = new Config.A();

	/** 状态 */
	private int mState = BluetoothProfile.STATE_DISCONNECTED;

	private BluetoothManager btManager;

	private BluetoothGatt gatt;

	/** 当前连接的地址 */
	private String mAddress;
	/** 特征可写 */
	private BluetoothGattCharacteristic mWriteCharacteristic;
	/** 特征可通知 */
	private BluetoothGattCharacteristic mNotifyCharacteristic;

	/**
	 * True while a send thread is writing chunks. It is set before the thread starts and cleared
	 * when the thread ends, when the link drops, or in closeGatt, so a second send fails rather
	 * than interleaving chunks.
	 */
	private boolean isWriting;

	/**
	 * Only caches the manager and adapter; returns false if either is unavailable, and connect
	 * refuses to run until this has succeeded.
	 */
	@Override
	public boolean init(Context context) {
		boolean isSuc = false;
		this.btManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
		if (this.btManager != null) {
			this.btAdapter = this.btManager.getAdapter();
			if (this.btAdapter != null) {
				isSuc = true;
			}
		}
		Log.e(TAG, "initialize: " + isSuc);
		return isSuc;
	}

	/**
	 * Returns true when a connection attempt is under way or already exists, not when the link is
	 * up; the final outcome arrives in onConnectResult.
	 */
	@Override
	public boolean connect(Context context, String address) {
		boolean isSuc = false;
		if (this.btManager != null && this.btAdapter != null) {
			if (this.btAdapter.isEnabled()) {
				if (BluetoothAdapter.checkBluetoothAddress(address)) {
					BluetoothDevice device = this.btAdapter.getRemoteDevice(address);
					// Reusing the same BluetoothGatt for the same address keeps the
					// characteristics already found, so on reconnect onConnectionStateChange
					// reports success without running service discovery again.
					if (this.gatt != null && this.mAddress != null && this.mAddress.equals(address)) {
						// 之前连过同一台设备
						int state = this.btManager.getConnectionState(device, BluetoothProfile.GATT);
						// The system's own connection state is asked, so a second connect while
						// connecting or connected starts nothing and still returns true.
						if (state == BluetoothProfile.STATE_CONNECTING || state == BluetoothProfile.STATE_CONNECTED) {
							Log.e(TAG, "already in connecting or connected state");
							isSuc = true;
						} else {
							isSuc = this.gatt.connect();
							Log.e(TAG, "reconnecting back initiated: " + isSuc);
							if (isSuc) {
								this.mState = BluetoothProfile.STATE_CONNECTING;
							}
						}
					} else {
						// 不曾连接过，或连接过不同设备
						this.closeGatt();
						// closeGatt just above has cleared the address, state and characteristics,
						// so this new connection always goes through service discovery;
						// autoConnect false makes a direct attempt.
						this.gatt = device.connectGatt(context, false, this.gattCallback);
						this.mAddress = address;
						this.mState = BluetoothProfile.STATE_CONNECTING;
						isSuc = true;
						Log.e(TAG, "creating new connection");
					}
				} else {
					Log.e(TAG, "invalid address: " + address);
				}
			} else {
				Log.e(TAG, "bluetooth adapter is not enabled");
			}
		} else {
			Log.e(TAG, "not initialized");
		}
		return isSuc;
	}

	/**
	 * Returns true as soon as the background write starts; per-chunk failures are only logged, and
	 * the caller learns nothing more.
	 */
	@Override
	public boolean send(final byte[] bytes) {
		boolean isSuc = false;
		if (this.gatt == null) {
			Log.e(TAG, "send fail, gatt not open");
		} else if (this.mWriteCharacteristic == null) {
			Log.e(TAG, "send fail, writable characteristic not found");
		} else if (bytes == null || bytes.length == 0) {
			Log.e(TAG, "send fail, command is null or empty");
		} else if (this.mState != BluetoothProfile.STATE_CONNECTED) {
			Log.e(TAG, "send fail, gatt is not connected");
		} else if (this.isWriting) {
			Log.e(TAG, "send fail, writing in progress");
		} else {
			isSuc = true;
			// 在启动线程前标记，避免连续调用时并发写入
			isWriting = true;
			// Copied to locals so the writer thread keeps using this connection's objects even if
			// closeGatt or a new connect replaces the fields meanwhile.
			final BluetoothGatt writeGatt = this.gatt;
			final BluetoothGattCharacteristic writeCharacteristic = this.mWriteCharacteristic;
			new Thread() {

				@Override
				public void run() {
					int send = 0;
					while (send < bytes.length) {
						// Chunks are at most SEND_SIZE bytes, with a pause after each: 45 bytes go
						// out as 20, 20 and 5, taking about 300 ms in all.
						int size = Math.min(bytes.length - send, SEND_SIZE);
						byte[] subBytes = new byte[size];
						System.arraycopy(bytes, send, subBytes, 0, size);
						send = send + size;
						writeCharacteristic.setValue(subBytes);
						// A false return stops the remaining chunks; an interrupted sleep is only
						// printed, and the loop goes on.
						boolean isSuc = writeGatt.writeCharacteristic(writeCharacteristic);
						if (isSuc) {
							try {
								Thread.sleep(SEND_INTERVAL);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						} else {
							Log.e(TAG, "gatt writing fail, writing aborted");
							break;
						}
					}
					// Cleared whether all chunks were written or the loop broke off, so the next
					// send can start.
					isWriting = false;
				}
			}.start();
		}
		return isSuc;
	}

	private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			super.onConnectionStateChange(gatt, status, newState);
			Log.e(TAG, "onConnectionStateChange - status: " + status + ", newState: " + newState);
			// Every new state is stored, so send is refused unless the last reported state was
			// connected.
			mState = newState;
			if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
				// 连接成功
				if (mWriteCharacteristic == null || mNotifyCharacteristic == null) {
					// Discovery runs only while a characteristic is missing; its own callback then
					// reports the result, and a failed start reports nothing.
					boolean isSuc = gatt.discoverServices();
					Log.e(TAG, "service discovery started: " + isSuc);
				} else {
					Log.e(TAG, "characteristics exist, gatt client is ready");
					dispatchConnectResult(true);
				}
			} else {
				// Any failure status or non-connected state releases a running send's guard and
				// reports a failed connection; the GATT object stays for a later reconnect.
				isWriting = false;
				dispatchConnectResult(false);
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			super.onServicesDiscovered(gatt, status);
			Log.e(TAG, "onServicesDiscovered - status: " + status);
			if (status == BluetoothGatt.GATT_SUCCESS) {
				// On a failed discovery status, or a missing service or characteristic, no result
				// is dispatched, so the listener hears nothing for that attempt.
				BluetoothGattService service = gatt.getService(config.UUID_SERVICE);
				if (service == null) {
					Log.e(TAG, "service not found, uuid: " + config.UUID_SERVICE.toString());
				} else {
					// 取得可写特征
					mWriteCharacteristic = service.getCharacteristic(config.UUID_CHARACTERISTIC_WRITE);
					if (mWriteCharacteristic == null) {
						Log.e(TAG, "write characteristic not found, uuid: " + config.UUID_CHARACTERISTIC_WRITE.toString());
					} else {
						Log.e(TAG, "write characteristic properties: " + Integer.toBinaryString(mWriteCharacteristic.getProperties()));
						Log.e(TAG, "write characteristic permissions: " + Integer.toBinaryString(mWriteCharacteristic.getPermissions()));
						// With no-response writes the peripheral sends no acknowledgement, so
						// chunks are spaced only by SEND_INTERVAL in the writer thread.
						int writeType = BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE;
						mWriteCharacteristic.setWriteType(writeType);
						// 取得可通知特征
						mNotifyCharacteristic = service.getCharacteristic(config.UUID_CHARACTERISTIC_NOTIFY);
						if (mNotifyCharacteristic == null) {
							Log.e(TAG, "notify characteristic not found, uuid: " + config.UUID_CHARACTERISTIC_NOTIFY.toString());
						} else {
							Log.e(TAG, "notify characteristic properties: " + Integer.toBinaryString(mNotifyCharacteristic.getProperties()));
							Log.e(TAG, "notify characteristic permissions: " + Integer.toBinaryString(mNotifyCharacteristic.getPermissions()));
							// 启用通知
							gatt.setCharacteristicNotification(mNotifyCharacteristic, true);
							BluetoothGattDescriptor descriptor = mNotifyCharacteristic.getDescriptor(config.UUID_DESCRIPTOR_NOTIFY);
							if (descriptor != null) {
								descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
								// Success is dispatched right after this write is issued, without
								// waiting for onDescriptorWrite; a missing descriptor skips the
								// write but still counts as ready.
								gatt.writeDescriptor(descriptor);
							}
							Log.e(TAG, "characteristics initialized, gatt client is ready");
							// 可写特征和可通知特征都获取到，才算真正连接成功
							dispatchConnectResult(true);
						}
					}
				}
			}
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			/** 读取Characteristic数据会进该回调 */
			super.onCharacteristicRead(gatt, characteristic, status);

		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			super.onCharacteristicWrite(gatt, characteristic, status);
			Log.e(TAG, "onCharacteristicWrite - status: " + status);
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			// notify内容发生变更
			super.onCharacteristicChanged(gatt, characteristic);
			Log.e(TAG, "onCharacteristicChanged - characteristic uuid: " + characteristic.getUuid().toString());
			// Only changes on the configured notify characteristic reach the listener; the array
			// is passed on as getValue returns it.
			if (config.UUID_CHARACTERISTIC_NOTIFY.equals(characteristic.getUuid())) {
				byte[] data = characteristic.getValue();
				dispatchReceiveData(data);
			}
		}

		@Override
		public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			super.onDescriptorRead(gatt, descriptor, status);
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			super.onDescriptorWrite(gatt, descriptor, status);
		}
	};

	/**
	 * Keeps the GATT object, address and characteristics, so a later connect to the same address
	 * can reuse them; the resulting state change arrives through the callback.
	 */
	@Override
	public void disconnect() {
		if (this.gatt != null) {
			this.gatt.disconnect();
		}
	}

	/**
	 * After this, connect and isConnected fail, and getEnableState reports ENABLE_STATE_NO until
	 * init is called again.
	 */
	@Override
	public void close() {
		this.btManager = null;
		this.btAdapter = null;
		this.closeGatt();
	}

	/**
	 * Releases the GATT object and resets every per-connection field together, so the next connect
	 * starts clean; does nothing if no GATT is open.
	 */
	private void closeGatt() {
		if (this.gatt != null) {
			this.gatt.close();
			this.gatt = null;
			this.mAddress = null;
			this.mState = BluetoothProfile.STATE_DISCONNECTED;
			this.mWriteCharacteristic = null;
			this.mNotifyCharacteristic = null;
			this.isWriting = false;
			Log.e(TAG, "gatt closed");
		}
	}

	/**
	 * Asks the system's GATT connection state for the tracked address rather than using mState;
	 * any other address returns false.
	 */
	@Override
	public boolean isConnected(String address) {
		boolean isSuc = false;
		if (this.btManager != null && this.btAdapter != null && this.gatt != null && this.mAddress != null && this.mAddress.equals(address)) {
			BluetoothDevice device = this.btAdapter.getRemoteDevice(address);
			isSuc = this.btManager.getConnectionState(device, BluetoothProfile.GATT) == BluetoothProfile.STATE_CONNECTED;
		}
		return isSuc;
	}
}
