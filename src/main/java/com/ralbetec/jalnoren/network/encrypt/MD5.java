/*
 * Hashes text as UTF-8 bytes with MessageDigest and renders the 16-byte digest as 32 hex
 * characters.
 */
package com.ralbetec.jalnoren.network.encrypt;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Lower-case hex MD5.
 */
public final class MD5 {
    private MD5() {
    }

    public static String md5(String info) {
        // Null input gives an empty string instead of throwing.
        return info == null ? "" : md5(info.getBytes(StandardCharsets.UTF_8));
    }

    public static String md5(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // High nibble first, each masked to 0–15 so negative bytes don't sign-extend; byte
                // 0xA5 becomes "a5".
                sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any digest failure returns "" rather than throwing.
            return "";
        }
    }
}
