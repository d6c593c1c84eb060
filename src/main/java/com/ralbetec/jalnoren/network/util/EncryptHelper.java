package com.ralbetec.jalnoren.network.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.ralbetec.android.base.BBModuleManager;
import com.ralbetec.android.base.BaseBB;
import com.ralbetec.jalnoren.network.encrypt.EncryptTypeEnum;
import com.ralbetec.jalnoren.network.encrypt.MD5;
import com.ralbetec.jalnoren.network.encrypt.XXTEA;

import java.io.IOException;

/**
 * <p>
 * 数据加密工具类
 */
public class EncryptHelper {

  /**
   * 根据加密类型加密方法
   * </p>
   *
   * @param encryptTypeEnum 加密方式
   * @param key 密钥
   * @param content 需要加密的字符串
   * @return 加密后的字符串
   * @throws IOException IOException 异常
   */
  public static String encryptWith(EncryptTypeEnum encryptTypeEnum, String key, String content) throws IOException {
    switch (encryptTypeEnum) {
      case AES:
        return encryptByAes(content, BaseBB.getSignature().getAesKey(BBModuleManager.getContext(), ""));
      case XXTEA:
        return encryptByXXTEAWithBase64(content, key);
      case NONE:
        return content;
    }
    return "";
  }

  /**
   * 根据加密类型解密方法
   * </p>
   *
   * @param encryptTypeEnum 加密方式
   * @param key 密钥
   * @param content 需要解密的字符串
   * @return 解密后的字符串
   * @throws IOException IOException 异常
   */
  public static String decryptWith(EncryptTypeEnum encryptTypeEnum, String key, String content) throws IOException {
    switch (encryptTypeEnum) {
      case AES:
        return decryptByAes(content, BaseBB.getSignature().getAesKey(BBModuleManager.getContext(), ""));
      case XXTEA:
        return decryptByXXTEAWithBase64(content, key);
      case NONE:
        return content;
    }
    return "";
  }

  /**
   * XXTEA 加密
   * <p>
   * 结果为xxtea 加密后再经过 Base64编码
   *
   * @param needEncryptStr 需要加密的字符串
   * @param key 密钥
   * @return 加密后的字符串
   * @throws IOException IOException 异常
   */
  @SuppressWarnings("unused")
  @TargetApi(Build.VERSION_CODES.FROYO)
  public static String encryptByXXTEAWithBase64(String needEncryptStr, String key) throws IOException {
    if (TextUtils.isEmpty(key)) {
      throw new IOException("encrypt XXTEA key is null");
    }
    String result;
    try {
      byte[] encryptStrByte = needEncryptStr.getBytes("UTF-8");
      byte[] keyByte = key.getBytes("UTF-8");
      byte[] resultByte = XXTEA.encrypt(encryptStrByte, keyByte);
      result = Base64.encodeToString(resultByte, Base64.NO_WRAP);
    } catch (Exception e) {
      // 加密失败时抛出 IOException
      throw new IOException("encrypt XXTEA failed", e);
    }
    return result;
  }

  /**
   * Base64 解码
   * <p>
   * 结果为Base64 解码后再经过xxtea 解码
   *
   * @param needDecryptStr 需要解密的字符串
   * @param key 密钥
   * @return 解密后的字符串
   * @throws IOException IOException 异常
   */
  @SuppressWarnings("unused")
  @TargetApi(Build.VERSION_CODES.FROYO)
  public static String decryptByXXTEAWithBase64(String needDecryptStr, String key) throws IOException {
    if (TextUtils.isEmpty(key)) {
      throw new IOException("decrypt XXTEA key is null");
    }
    String result = needDecryptStr;
    try {
      if (isBase64(needDecryptStr)) {
        // 不是 Base64 时原样返回
        byte[] encryptStrByte = Base64.decode(needDecryptStr, Base64.NO_WRAP);
        byte[] keyByte = key.getBytes("UTF-8");
        byte[] resultByte = XXTEA.decrypt(encryptStrByte, keyByte);
        result = new String(resultByte, "UTF-8");
      }
    } catch (Exception e) {
      // 解密失败时返回原字符串
    }
    return result;
  }

  /**
   * 判断是不是BASE64
   *
   * @param input 需要判断的字符串
   * @return 是否是BASE64
   */
  private static boolean isBase64(String input) {
    if (input == null || input.trim().length() == 0) {
      return false;
    }
    if (input.length() % 4 != 0) {
      return false;
    }
    char[] charArray = input.toCharArray();
    for (char ch : charArray) {
      if ((ch < 'a' || ch > 'z') && (ch < 'A' || ch > 'Z') && (ch < '0' || ch > '9') && ch != '+' && ch != '/' && ch != '=') {
        return false;
      }
    }
    return true;
  }

  /**
   * MD5 加密
   *
   * @param info String
   */
  public static String md5(String info) {
    return MD5.md5(info);
  }

  /**
   * MD5 加密
   *
   * @param data byte[]
   */
  public static String md5(byte[] data) {
    return MD5.md5(data);
  }

  public static String encryptByAes(String value, String key) {
    return BaseBB.getSignature().encryptByAes(value, key);
  }

  public static String decryptByAes(String value, String key) {
    return BaseBB.getSignature().decryptByAes(value, key);
  }
}
