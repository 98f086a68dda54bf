/*
 * Reads an encrypted file one block at a time and decrypts each block with
 * CryptoUtils.symmetricCrypto, using the pin, image path and device flag given at construction.
 * Each decrypted block starts with a five-byte status that must read "00000". The bytes after it
 * are copied into the caller's buffer. The constructor opens the streams, and the caller then
 * calls read repeatedly until it returns -1, at which point the streams are closed. close releases
 * them early. Most failures close the streams before throwing.
 */
package com.talrinor.platform;

import android.content.Context;

import com.selroza.tools.JDJRLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 安全解密的文件读取类
 *
 */
public class SecurityFileInputStream {
    private static final String TAG = "SecurityFileInputStream";
    private Context mContext = null;
    private volatile String mPin = null;
    private volatile String mImagePath = null;
    private volatile int mIsdependOnDevice = 0;
    private volatile FileInputStream fis = null;
    private volatile BufferedInputStream bis = null;
    private CryptoUtils iCryptoUtil = null;

    public SecurityFileInputStream(Context context, String pin, String imagePath, int isDependOnDevice,
                                   String cryptoFilePath) {
        this.mContext = context;
        this.mPin = pin;
        this.mImagePath = imagePath;
        this.mIsdependOnDevice = isDependOnDevice;

        // If the file is missing, the exception is only printed. fis and bis stay null, so every
        // later read throws "read file error".
        File file = new File(cryptoFilePath);
        try {
            this.fis = new FileInputStream(file);
            bis = new BufferedInputStream(fis);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        iCryptoUtil = CryptoUtils.newInstance(mContext);

    }

    /**
     * Returns the number of plaintext bytes written from index 0 of sourceBuffer, or -1 at end of
     * file.
     */
    public synchronized int read(byte[] sourceBuffer) throws Exception {

        byte res_byte[] = new byte[5];
        if (this.fis == null || this.bis == null) {
            JDJRLog.e(TAG, "readfileDecryptedData: FileInputStream error");
            throw new Exception("read file error");
        }

        if (sourceBuffer == null) {
            this.fis.close();
            this.bis.close();
            JDJRLog.e(TAG, "readfileDecryptedData: parameter error");
            throw new Exception("parameter error");
        }

        int blockSize = 16400;
        byte sourceData[] = new byte[blockSize];
        byte decryptData[] = null;
        byte readData[] = null;

        // One call yields at most blockSize bytes, and whatever it returns is decrypted as a
        // single unit.
        int lenth = bis.read(sourceData);

        if (lenth == -1) {
            this.fis.close();
            this.bis.close();
            return -1;
        } else {
            // 读下来的数据长度不对的话，直接返回错误给调用方
            if (lenth == blockSize) {
                readData = sourceData;
            } else if (lenth < blockSize) {

                // A short final block is trimmed so the decryptor sees only the bytes actually
                // read. For example, 1000 bytes read gives a 1000-byte array.
                readData = new byte[lenth];
                System.arraycopy(sourceData, 0, readData, 0, lenth);

            } else {
                JDJRLog.e(TAG, "readfileDecryptedData: read file length error");
                this.fis.close();
                this.bis.close();
                throw new Exception("read file length error");
            }

            // 解密
            decryptData = iCryptoUtil.symmetricCrypto(mContext, mPin, mImagePath, readData, 0, mIsdependOnDevice);

            // The decrypted result must hold at least five bytes for this status copy.
            System.arraycopy(decryptData, 0, res_byte, 0, 5);
            // The status bytes are decoded with the platform default charset before being
            // compared.
            String res_flag = new String(res_byte);

            // 数据校验不对的话，直接返回错误给调用方
            if (!res_flag.equals("00000")) {

                this.fis.close();
                this.bis.close();
                JDJRLog.e(TAG, "readfileDecryptedData: decrypt file  error");
                throw new Exception("decrypt file  error");

            } else {

                // 解密后剩下的数据长度
                int remain_data_lenth = decryptData.length - 5;
                // The buffer must fit everything after the status. A result of 16005 bytes needs
                // sourceBuffer.length of at least 16000 and returns 16000.
                if (sourceBuffer.length < remain_data_lenth) {

                    this.fis.close();
                    this.bis.close();

                    JDJRLog.e(TAG, "readfileDecryptedData: parameter length not enough ");
                    throw new Exception("readfileDecryptedData: parameter length not enough");

                }

                byte[] result = new byte[decryptData.length - 5];
                System.arraycopy(decryptData, 5, result, 0, result.length);
                System.arraycopy(result, 0, sourceBuffer, 0, result.length);

                return result.length;
            }
        }

    }

    /**
     * Nulling the fields makes a second close harmless. Any later read then throws "read file
     * error".
     */
    public synchronized void close() throws IOException {

        if (fis != null) {
            fis.close();
            fis = null;
        }
        if (bis != null) {
            bis.close();
            bis = null;
        }

    }

}
