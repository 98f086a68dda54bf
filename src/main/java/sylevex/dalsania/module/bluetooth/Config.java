/*
 * Holds the four UUIDs BtController18 uses to find its GATT service, its write and notify
 * characteristics, and the notification descriptor; each nested profile fills them in an instance
 * initializer.
 */
package sylevex.dalsania.module.bluetooth;

import java.util.UUID;

/**
 * 配置文件
 *
 */
public abstract class Config {

	/** 服务id */
	public UUID UUID_SERVICE;
	/** 可写特征 */
	public UUID UUID_CHARACTERISTIC_WRITE;
	/** 可通知特征 */
	public UUID UUID_CHARACTERISTIC_NOTIFY;
	/** 可通知特征的描述，用于启用通知 */
	public UUID UUID_DESCRIPTOR_NOTIFY;

	/**
	 * One characteristic serves both writing and notifications, so onCharacteristicChanged matches
	 * the same UUID that send writes to.
	 */
	public static class A extends Config {

		{
			this.UUID_SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
			this.UUID_CHARACTERISTIC_WRITE = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
			this.UUID_CHARACTERISTIC_NOTIFY = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
			this.UUID_DESCRIPTOR_NOTIFY = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
		}
	}
	
	/**
	 * Same service and descriptor as A, but with separate write and notify characteristics.
	 */
	public static class B extends Config {

		{
			this.UUID_SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
			this.UUID_CHARACTERISTIC_WRITE = UUID.fromString("0000fff5-0000-1000-8000-00805f9b34fb");
			this.UUID_CHARACTERISTIC_NOTIFY = UUID.fromString("0000fff6-0000-1000-8000-00805f9b34fb");
			this.UUID_DESCRIPTOR_NOTIFY = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
		}
	}
}
