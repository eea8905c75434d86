/*
 * Decrypts AES-CBC data whose key and IV are given as strings. Their UTF-8 bytes are used
 * directly, with no key derivation.
 */
package com.garreza.peach.utils;

import com.blankj.utilcode.util.LogUtils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptUtils {

    /**
     * AES/CBC/PKCS5Padding with the 16 character key and iv taken as bytes. Returns null on failure.
     */
    public static byte[] decrypt(byte[] data, String key, String iv) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The key must come to 16, 24 or 32 bytes and the IV to 16 bytes, or init throws and
            // the method returns null. A wrong key typically fails the padding check in doFinal,
            // which also gives null.
            cipher.init(Cipher.DECRYPT_MODE,
                    new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
            return cipher.doFinal(data);
        } catch (Exception e) {
            LogUtils.e("EncryptUtils", e);
            return null;
        }
    }
}
