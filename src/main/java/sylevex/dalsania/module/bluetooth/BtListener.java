/*
 * Receives connection outcomes and notification bytes from BtController's dispatch methods.
 */
package sylevex.dalsania.module.bluetooth;

/**
 * 蓝牙监听
 *
 */
public interface BtListener {
	
	public void onConnectResult(boolean isConnected);
	
	public void onReceiveData(byte[] bytes);
}
