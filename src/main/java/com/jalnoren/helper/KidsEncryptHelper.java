/*
 * Encrypts and decrypts strings with XXTEA (wrapped in Base64) or AES, chosen by EncryptTypeEnum,
 * and wraps MD5 hashing. Decryption never throws: on failure or empty output it returns the input
 * unchanged. AES encryption likewise returns its input when it fails, while XXTEA encryption
 * passes encoding errors on to the caller.
 */
package com.jalnoren.helper;

import android.annotation.TargetApi;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.ralbetec.android.util.CodeAES;
import com.ralbetec.jalnoren.network.encrypt.EncryptTypeEnum;
import com.ralbetec.jalnoren.network.encrypt.MD5;
import com.ralbetec.jalnoren.network.encrypt.XXTEA;

import java.io.UnsupportedEncodingException;

public class KidsEncryptHelper {

    public static String decryptByAes(String decodeData, String privateKey) {
        try {
            // An empty decode result counts as failure, so the caller gets the original text back.
            String decodeStr = CodeAES.decode(decodeData, privateKey);
            if (!TextUtils.isEmpty(decodeStr)) {
                return decodeStr;
            }
        } catch (Exception e) {
        }
        return decodeData;
    }

    @TargetApi(Build.VERSION_CODES.FROYO)
    public static String decryptByXXTEAWithBase64(String decodeData, String privateKey) {
        try {
            // Input that fails the Base64 shape check is returned unchanged, with no decryption
            // attempted.
            if (isBase64(decodeData)) {
                byte[] decode_base64 = Base64.decode(decodeData, Base64.NO_WRAP);
                // Both key and payload are turned into UTF-8 bytes, and the decrypted bytes are
                // read back as UTF-8 text.
                return new String(XXTEA.decrypt(decode_base64, privateKey.getBytes("UTF-8")), "UTF-8");
            }
        } catch (Exception e) {
        }
        return decodeData;
    }

    public static String decryptWith(EncryptTypeEnum encryptTypeEnum, String privateKey, String data) {
        switch (encryptTypeEnum) {
            case XXTEA:
                return decryptByXXTEAWithBase64(data, privateKey);
            case AES:
                return decryptByAes(data, privateKey);
            case NONE:
                return data;
            // Enum constants not listed here give an empty string rather than an error.
            default:
                return "";
        }
    }

    public static String encryptByAes(String encodeData, String privateKey) {
        try {
            encodeData = CodeAES.encode(encodeData, privateKey);
        } catch (Exception e) {
        }
        return encodeData;
    }

    @TargetApi(Build.VERSION_CODES.FROYO)
    public static String encryptByXXTEAWithBase64(String encodeData, String privateKey) throws UnsupportedEncodingException {
        byte[] encrypt = XXTEA.encrypt(encodeData.getBytes("UTF-8"), privateKey.getBytes("UTF-8"));
        return Base64.encodeToString(encrypt, Base64.NO_WRAP);
    }

    public static String encryptWith(EncryptTypeEnum encryptTypeEnum, String privateKey, String data) throws UnsupportedEncodingException {
        switch (encryptTypeEnum) {
            case XXTEA:
                return encryptByXXTEAWithBase64(data, privateKey);
            case AES:
                return encryptByAes(data, privateKey);
            case NONE:
                return data;
            default:
                return "";
        }
    }

    /**
     * Checks only the shape, not whether the text decodes. Null or blank input fails.
     */
    public static boolean isBase64(String str) {
        if (str == null || str.trim().length() == 0) {
            return false;
        }
        int i = str.length();
        // Base64 turns every 3 bytes into 4 characters, padding with '=', so for example "abcd"
        // passes here while "abc" fails.
        if (i % 4 != 0) {
            return false;
        }
        char[] strArray = str.toCharArray();

        for (char c : strArray) {
            if ((c < 'a' || c > 'z') && (c < 'A' || c > 'Z') && (c < '0' || c > '9') && c != '+' && c != '/'
                    && c != '=') {
                return false;
            }
        }
        return true;
    }

    public static String md5(String data) {
        return MD5.md5(data);
    }

    public static String md5(byte[] data) {
        return MD5.md5(data);
    }
}
