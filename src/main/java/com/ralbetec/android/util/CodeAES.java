/*
 * Encrypts a string to single-line Base64 and decrypts it back, using the same AES transform and
 * key handling as BBSignature, so text produced by either can be read by the other. Errors,
 * including a null key or null data, are thrown to the caller instead of being turned into an
 * empty string.
 */
package com.ralbetec.android.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5 with the key's UTF-8 bytes; cipher text is Base64 (no wrap).
 */
public final class CodeAES {
    private static final String AES = "AES/ECB/PKCS5Padding";

    private CodeAES() {
    }

    public static String encode(String data, String key) throws Exception {
        Cipher cipher = Cipher.getInstance(AES);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return Base64.encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    public static String decode(String data, String key) throws Exception {
        Cipher cipher = Cipher.getInstance(AES);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return new String(cipher.doFinal(Base64.decode(data, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }
}
