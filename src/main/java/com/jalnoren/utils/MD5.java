/*
 * Computes MD5 digests of UTF-8 text and renders them as lowercase hex; both public methods go
 * through one private digest routine.
 */
package com.jalnoren.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as 32 lowercase hex characters.
 */
public final class MD5 {

    private MD5() {
    }

    /**
     * Null input is digested as the empty string.
     */
    public static String md5For32BitLowercase(String str) {
        return digest(str == null ? new byte[0] : str.getBytes(StandardCharsets.UTF_8));
    }

    public static String MD5Encode(String str) {
        return md5For32BitLowercase(str);
    }

    private static String digest(byte[] data) {
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            // Each byte becomes two hex digits, high nibble first; masking with 0xF drops sign
            // extension, so byte -1 gives "ff" and the 16-byte digest yields 32 characters.
            for (byte b : bytes) {
                sb.append(Character.forDigit((b >> 4) & 0xF, 16));
                sb.append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a required algorithm on Java platforms, so this is turned into an unchecked
            // exception.
            throw new IllegalStateException(e);
        }
    }
}
