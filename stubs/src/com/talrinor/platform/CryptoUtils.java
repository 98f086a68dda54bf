/*
 * Plain stand-in for the vendor's CryptoUtils, whose key server can't be had here. It decodes
 * nothing: each call answers the status "00000" followed by the data it was given.
 */
package com.talrinor.platform;

import android.content.Context;

public class CryptoUtils {

    public static CryptoUtils newInstance(Context context) {
        return new CryptoUtils();
    }

    public void startAutoHandshake(String host, int port, String cert) {
    }

    public byte[] encodeDataToServer(String content, long time, Object a, Object b, Object c, String cert, String host, int port) {
        return ("00000" + content).getBytes();
    }

    public byte[] decodeDataFromServer(String content, Object a, String host, int port, String cert) {
        return ("00000" + content).getBytes();
    }

    public byte[] symmetricCrypto(Context context, String pin, String path, byte[] data, int mode, int dependOnDevice) {
        byte[] out = new byte[data.length + 5];
        System.arraycopy("00000".getBytes(), 0, out, 0, 5);
        System.arraycopy(data, 0, out, 5, data.length);
        return out;
    }
}
