/*
 * Reads the app's signing certificate and keeps the SHA-1 of its first signature as an uppercase
 * hex string. It also encrypts and decrypts strings with AES for callers that supply a key. One
 * process-wide instance comes from getInstance, and init must run before getSignatureSha1 returns
 * a digest. encryptByAes and decryptByAes undo each other, and both log a failure and return an
 * empty string rather than throwing.
 */
package com.ralbetec.android.sign;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;
import android.util.Base64;

import com.ralbetec.android.base.util.L;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signature module: reads the app's signing certificate digest and does the AES work for the
 * network headers. No key ships with the app: getAesKey hands back the caller's default.
 */
public class BBSignature {
    private static final String TAG = "BBSignature";
    private static final String AES = "AES/ECB/PKCS5Padding";
    private static volatile BBSignature sInstance;

    private final Context mContext;
    private final boolean isDebug;
    /**
     * Stays empty until init succeeds, and keeps its previous value if reading or hashing throws.
     */
    private String mSignatureSha1 = "";

    private BBSignature(Context context, boolean isDebug) {
        // Keeping the application context means this process-long singleton does not hold an
        // Activity; the given context is used only when the application context is null.
        this.mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.isDebug = isDebug;
    }

    /**
     * The first caller's context and debug flag are kept.
     */
    public static BBSignature getInstance(Context context, boolean isDebug) {
        // Double-checked locking: the first check avoids taking the lock once the instance exists,
        // and volatile on sInstance makes that unlocked read see a fully built object.
        if (sInstance == null) {
            synchronized (BBSignature.class) {
                if (sInstance == null) {
                    sInstance = new BBSignature(context, isDebug);
                }
            }
        }
        return sInstance;
    }

    /**
     * Reads the SHA-1 of the first signing certificate.
     */
    public void init() {
        try {
            PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures != null && signatures.length > 0) {
                byte[] digest = MessageDigest.getInstance("SHA-1").digest(signatures[0].toByteArray());
                StringBuilder sb = new StringBuilder();
                for (byte b : digest) {
                    // Each byte becomes two uppercase hex digits with a leading zero, so the
                    // 20-byte digest becomes 40 characters; a byte of -1 prints as FF and a byte
                    // of 10 as 0A.
                    sb.append(String.format("%02X", b));
                }
                mSignatureSha1 = sb.toString();
            }
        } catch (Exception e) {
            L.e(TAG, "read signature failed: " + e);
        }
        if (isDebug) {
            L.i(TAG, "signature sha1=" + mSignatureSha1);
        }
    }

    public String getSignatureSha1() {
        return mSignatureSha1;
    }

    public String getAesKey(Context context, String defaultKey) {
        return defaultKey;
    }

    /**
     * AES/ECB/PKCS5 with the key's UTF-8 bytes, Base64 out. An empty key leaves the value as it is.
     */
    public String encryptByAes(String value, String key) {
        // A null value is also returned unchanged. The key's UTF-8 bytes must be 16, 24 or 32
        // long, for example 16 ASCII characters for AES-128; any other length makes init throw,
        // and the method then returns an empty string.
        if (TextUtils.isEmpty(key) || value == null) {
            return value;
        }
        try {
            Cipher cipher = Cipher.getInstance(AES);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            // PKCS5 pads to the next 16-byte block, so a 5-byte value gives 16 cipher bytes and 24
            // Base64 characters on a single line.
            return Base64.encodeToString(cipher.doFinal(value.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            L.e(TAG, "encryptByAes: " + e);
            return "";
        }
    }

    public String decryptByAes(String value, String key) {
        if (TextUtils.isEmpty(key) || value == null) {
            return value;
        }
        try {
            Cipher cipher = Cipher.getInstance(AES);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            // Bad Base64, a wrong key or broken padding all end in the catch below.
            return new String(cipher.doFinal(Base64.decode(value, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            L.e(TAG, "decryptByAes: " + e);
            return "";
        }
    }
}
