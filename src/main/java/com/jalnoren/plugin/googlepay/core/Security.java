/*
 * Checks purchase data against a base64 SHA1withRSA signature using an X.509 RSA public key read
 * lazily from app meta-data. verifyPurchase loads and caches the key string, rejects empty inputs,
 * builds the key, then hands it to verify, which decodes the signature and runs the check.
 * Decoding and verification errors are logged and returned as false.
 */
package com.jalnoren.plugin.googlepay.core;

import android.text.TextUtils;
import android.util.Base64;

import com.jalnoren.utils.MetaDataManager;
import com.ralbetec.android.base.util.L;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

/**
 * @describe 验证
 */
public class Security {
    /**
     * Read on first use and re-read on each call while it is still empty.
     */
    private static String BASE_64_ENCODED_PUBLIC_KEY;//首次校验时从 meta-data 读取
    private static final String TAG = "Security";
    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";
    private static final String KEY_FACTORY_ALGORITHM = "RSA";

    /**
     * Decodes the base64 key as an X.509 key spec. Returns null when the spec cannot be parsed.
     */
    private static PublicKey generatePublicKey(String encodedPublicKey) {
        try {
            byte[] decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance(KEY_FACTORY_ALGORITHM);
            return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (NoSuchAlgorithmException e) {
            // "RSA" is guaranteed to be available.
            L.e(TAG, "RSA is guaranteed to be available");
        } catch (InvalidKeySpecException e) {
            L.e(TAG, "Invalid key specification: $e");
        }
        return null;
    }

    private static boolean verify(PublicKey publicKey, String signedData, String signature) {
        byte[] signatureBytes;
        try {
            // A signature that is not valid base64 returns false before any cryptographic work.
            signatureBytes = Base64.decode(signature, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            L.e(TAG, "Base64 decoding failed.");
            return false;
        }
        try {
            Signature signatureAlgorithm = Signature.getInstance(SIGNATURE_ALGORITHM);
            signatureAlgorithm.initVerify(publicKey);
            // The data is hashed as bytes in the platform default charset.
            signatureAlgorithm.update(signedData.getBytes());
            if (!signatureAlgorithm.verify(signatureBytes)) {
                L.e(TAG, "Signature verification failed...");
                return false;
            }
            return true;
        } catch (NoSuchAlgorithmException e) {
            // "RSA" is guaranteed to be available.
            L.e(TAG, "RSA is guaranteed to be available.");
        } catch (InvalidKeyException e) {
            L.e(TAG, "Invalid key specification.");
        } catch (SignatureException e) {
            L.e(TAG, "Signature exception.");
        }
        return false;
    }

    public static boolean verifyPurchase(String signedData, String signature) {
        if (TextUtils.isEmpty(BASE_64_ENCODED_PUBLIC_KEY)) {
            // Cached in the static field, so the meta-data lookup happens only until a non-empty
            // value is found.
            BASE_64_ENCODED_PUBLIC_KEY = MetaDataManager.getDefault().getValueWithSubString("A57");
        }
        // A missing key, missing data or missing signature returns false without attempting
        // verification.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(BASE_64_ENCODED_PUBLIC_KEY) || TextUtils.isEmpty(signature)) {
            L.e(TAG, "Purchase verification failed: missing data.");
            return false;
        }
        PublicKey key = generatePublicKey(BASE_64_ENCODED_PUBLIC_KEY);
        return verify(key, signedData, signature);
    }

}
