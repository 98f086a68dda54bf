package com.evtevia.evs.dalrinex.utils.pwd;

import android.util.Base64;

import com.evtevia.evs.dalrinex.base.BaseApplication;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts the fields that may not travel in plain text with the server's RSA public key
 * (assets/rsa_public.key, Base64 of its X.509 form).
 */
public class RsaEncryptUtil {

    public static String encryptByPublicKey(String text) {
        try {
            return encrypt(text);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String encrypt(String text) throws Exception {
        ByteArrayOutputStream key = new ByteArrayOutputStream();
        try (InputStream in = BaseApplication.Companion.getInstance().getAssets().open("rsa_public.key")) {
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) > 0; ) {
                key.write(buffer, 0, n);
            }
        }
        PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(
                new X509EncodedKeySpec(Base64.decode(key.toString("UTF-8").trim(), Base64.DEFAULT)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        byte[] data = text.getBytes("UTF-8");
        // One RSA block holds at most 117 bytes with a 1024-bit key: longer text goes in blocks.
        int block = cipher.getOutputSize(1) - 11;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < data.length; i += block) {
            out.write(cipher.doFinal(data, i, Math.min(block, data.length - i)));
        }
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
