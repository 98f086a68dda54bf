package com.evtevia.evs.dalrinex.utils.pwd;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts what the account calls send with the server's RSA public key (the private key stays
 * with the server), block by block, as Base64.
 */
public class RsaEncryptUtil {
    private static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAii2cMTcitlPOvZd5J3+HdXMZgnWKZ7jWtho6GkPs3EgmYD40eozXaS0oQCUCgCyZtw/pUJNrPg8iwFA5+7zOGISoG+rho0HNuHKMhEytXVssbCm61yhW/oO5adQzqHWAVR8/3et8180hfImhZhLf0pBHrNq1Kkpry3VMpWmH8eFipQgQLDhozfBAuvR+nIghN+k6/1hHiHJziBdxK2uTcsO4RyS4dvmlyriGn7zfCF0Llhhx2+pdBMOek0Wap19+ey6N/DjPNvv3DKhOtbJ+US4SLhx9wBHXS0SFIS7iKB4plqNY0tHDkB83xhFBSezkFxfs0DYKWfd505s/H9Vv6wIDAQAB";
    /** A 2048-bit key with PKCS#1 padding takes at most 245 bytes a block. */
    private static final int MAX_ENCRYPT_BLOCK = 245;

    public static String encryptByPublicKey(String data) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.NO_WRAP)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] plain = data.getBytes(StandardCharsets.UTF_8);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int i = 0; i < plain.length; i += MAX_ENCRYPT_BLOCK) {
                out.write(cipher.doFinal(plain, i, Math.min(MAX_ENCRYPT_BLOCK, plain.length - i)));
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
