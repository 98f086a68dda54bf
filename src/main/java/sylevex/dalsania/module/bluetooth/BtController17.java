/*
 * Controller for devices without BLE: every operation does nothing, and init, connect, send and
 * isConnected return false, so callers see each attempt as failed.
 */
package sylevex.dalsania.module.bluetooth;

import android.content.Context;

/**
 * 不支持BLE时使用的控制器，未实现
 *
 */
public class BtController17 extends BtController {

	private static final String TAG = BtController17.class.getSimpleName();

	@Override
	public boolean init(Context context) {
		return false;
	}

	@Override
	public boolean connect(Context context, String address) {
		return false;
	}

	@Override
	public boolean send(byte[] bytes) {
		return false;
	}


	@Override
	public void disconnect() {

	}

	@Override
	public void close() {

	}

	@Override
	public boolean isConnected(String address) {
		return false;
	}
}
