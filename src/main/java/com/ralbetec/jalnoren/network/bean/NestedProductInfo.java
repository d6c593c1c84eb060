/*
 * Holds the identity and key fields of one embedded product, kept per product ID so each embedded
 * SDK has its own keys. build checks and creates instances; Helper caches them in a concurrent map
 * and stores each one as JSON in shared preferences under "nestedProduct_" plus the product ID,
 * reading back from preferences when the map misses. StaticHelper is a separate set of static
 * fields for a current product ID, version fields and secret key, and is not linked to the map or
 * to preferences.
 */
package com.ralbetec.jalnoren.network.bean;

import android.text.TextUtils;

import com.ralbetec.android.base.util.SpUtil;
import com.blankj.utilcode.util.GsonUtils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * <p>
 * 内嵌产品信息
 * 本类用于区分不同的sdk（被嵌入和嵌入）的加密密钥，根据productID获取各自的信息
 */


public class NestedProductInfo {
    /**
     * 产品ID
     */
    private String productID;
    /**
     * 密钥
     */
    private String secretKey;
    /**
     * XXTEA 密钥
     */
    private String xXteaKey;
    /**
     * 项目ID
     */
    private String projectID;
    /**
     * 渠道ID
     */
    private String chID;
    /**
     * 渠道代码
     */
    private String chCode;
    /**
     * 版本ID
     */
    private String verID;
    /**
     * 版本代码
     */
    private String verCode;
    /**
     * 包名
     */
    private String packageName;

    /**
     * Private, so callers get validated objects from build; the empty objects Helper.obtain
     * returns come from here with every field null.
     */
    private NestedProductInfo() {
    }

    public static NestedProductInfo build(String productID, String secretKey, String xXteaKey, String projectID, String chID, String chCode, String verID, String verCode, String packageName) {
        // TextUtils.isEmpty is true for null or "", so any of these fields missing throws; verCode
        // is the only argument left unchecked.
        if (TextUtils.isEmpty(productID)
                || TextUtils.isEmpty(secretKey)
                || TextUtils.isEmpty(xXteaKey)
                || TextUtils.isEmpty(projectID)
                || TextUtils.isEmpty(chID)
                || TextUtils.isEmpty(chCode)
                || TextUtils.isEmpty(verID)
                || TextUtils.isEmpty(packageName)
                ) {
            throw new IllegalArgumentException("productID/secretKey/xXteaKey/projectID/chID/chCode/verID/packageName  can't be null or empty ");
        }
        NestedProductInfo instance = new NestedProductInfo();
        instance.productID = productID;
        instance.secretKey = secretKey;
        instance.xXteaKey = xXteaKey;
        instance.projectID = projectID;
        instance.chID = chID;
        instance.chCode = chCode;
        // A null or empty verCode is stored as "", so getVerCode never returns null for built
        // objects.
        instance.verCode = TextUtils.isEmpty(verCode) ? "" : verCode;
        instance.verID = verID;
        instance.packageName = packageName;
        return instance;
    }

    public String getChCode() {
        return chCode;
    }

    public String getChID() {
        return chID;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getProductID() {
        return productID;
    }

    public String getProjectID() {
        return projectID;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public String getVerCode() {
        return verCode;
    }

    public String getVerID() {
        return verID;
    }

    public String getxXteaKey() {
        return xXteaKey;
    }

    /**
     * False for the empty objects returned by Helper.obtain, which is how callers tell a found
     * product from a miss.
     */
    public boolean isNotNull() {
        return !TextUtils.isEmpty(this.productID);
    }

    /**
     * 辅助类，暂存内嵌组件产品信息
     */
    public static class StaticHelper {
        /**
         * Start as "" so the getters return non-null until a setter or save passes null.
         */
        private static String sProductID = "";
        private static String sVerCode = "";
        private static String sVerID = "";
        private static String secretKey = "";

        public static String getSecretKey() {
            return secretKey;
        }

        public static String getsProductID() {
            return sProductID;
        }

        public static String getsVerCode() {
            return sVerCode;
        }

        public static String getsVerID() {
            return sVerID;
        }

        public static boolean isNotNull() {
            // Requires both product ID and secret key; the version fields are not checked.
            return (!TextUtils.isEmpty(sProductID)) && (!TextUtils.isEmpty(secretKey));
        }

        public static void save(String productID, String verID, String verCode, String secretKey) {
            StaticHelper.sProductID = productID;
            StaticHelper.sVerID = verID;
            StaticHelper.sVerCode = verCode;
            StaticHelper.secretKey = secretKey;
        }

        public static void setSecretKey(String secretKey) {
            StaticHelper.secretKey = secretKey;
        }

        public static void setsProductID(String sProductID) {
            StaticHelper.sProductID = sProductID;
        }

        public static void setsVerCode(String sVerCode) {
            StaticHelper.sVerCode = sVerCode;
        }

        public static void setsVerID(String sVerID) {
            StaticHelper.sVerID = sVerID;
        }
    }

    /**
     * 获取内嵌组件相关信息的帮助类
     */
    public static class Helper {
        /**
         * 内嵌数据 sp 键值
         */
        private static final String SP_KEY_NESTED_PRODUCT_PRE = "nestedProduct";
        /**
         * In-memory cache in front of preferences; ConcurrentHashMap rejects null keys with
         * NullPointerException, so save needs an object with a product ID, which build always
         * sets.
         */
        private static ConcurrentHashMap<String, NestedProductInfo> map = new ConcurrentHashMap<>();

        private static String assembleKeyName(String productID) {
            return SP_KEY_NESTED_PRODUCT_PRE + "_" + productID;
        }

        /**
         * Empty ID or nothing stored returns a fresh empty object that is not cached, so the next
         * call reads preferences again; for example obtain("A") is empty until save stores a
         * product "A", then returns that object.
         */
        public static NestedProductInfo obtain(String productID) {
            if (TextUtils.isEmpty(productID)) {
                return new NestedProductInfo();
            } else {
                NestedProductInfo ret;
                if ((ret = map.get(productID)) != null) {
                    return ret;
                } else {
                    String key = assembleKeyName(productID);
                    String spJsonValue = SpUtil.getInstance().get(key, "");
                    if (TextUtils.isEmpty(spJsonValue)) {
                        return new NestedProductInfo();
                    }
                    ret = GsonUtils.fromJson(spJsonValue, NestedProductInfo.class);
                    // Caching the parsed object means later calls for this ID return the same
                    // instance without parsing again.
                    map.put(productID, ret);
                }
                return ret;
            }
        }

        public static void save(NestedProductInfo nestedProductInfo) {
            if (nestedProductInfo == null) {
                return;
            }
            // The map is updated before preferences, both under this product ID; for ID "A" the
            // preference key is "nestedProduct_A".
            map.put(nestedProductInfo.productID, nestedProductInfo);
            String key = assembleKeyName(nestedProductInfo.productID);
            SpUtil.getInstance().set(key, GsonUtils.toJson(nestedProductInfo));
        }
    }
}
