/*
 * Keeps one IBBNetwork per tag in a static concurrent map and creates each one on first request.
 * getInstance() returns the entry under a reserved default tag, and the tag-taking methods refuse
 * that tag by returning null. A new entry is built on the shared defaults for the reserved tag,
 * with cloned settings when no base URL is given, or with its own Retrofit setup when one is.
 * release() empties the map, so later calls build fresh instances.
 */
package com.ralbetec.jalnoren.network;

import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;

public class BBNetwork {

    private static final String TAG_DEFAULT = "default_tag_none";


    /**
     * 存放不同tag的BBNetwork的对象实例
     */
    private static ConcurrentHashMap<String, BBNetworkImpl> mNetworkImplMap = new ConcurrentHashMap<>();

    private BBNetwork() {
    }

    public static IBBNetwork build(String tag) {
        return getInstance(tag);
    }

    /**
     * The unlocked get serves the common case; the second get under the lock ensures that two
     * threads asking for the same new tag receive one instance. baseUrl counts only when the entry
     * is first created, and a later call with another URL returns the existing entry.
     */
    private static IBBNetwork checkOrCreateNetworkImpl(String tag, String baseUrl) {
        BBNetworkImpl impl = mNetworkImplMap.get(tag);
        if (impl == null) {
            synchronized (BBNetwork.class) {
                impl = mNetworkImplMap.get(tag);
                if (impl == null) {

                    if (TAG_DEFAULT.equals(tag)) {
                        impl = new BBNetworkImpl();
                    } else {
                        if (baseUrl == null){
                            impl = new BBNetworkImpl(tag);
                        }else {
                            impl = new BBNetworkImpl(tag,baseUrl);
                        }
                    }
                    mNetworkImplMap.put(tag, impl);
                }
            }
        }

        return impl;
    }

    /**
     * 获取全局默认的OkHttpClient
     */
    public static OkHttpClient getGlobalHttpClient() {
        return NetworkClientBuilder.getInstance().build();
    }


    public static IBBNetwork build(String tag, String baseUrl) {
        return getInstance(tag, baseUrl);
    }

    /**
     * 获取全局默认的BBNetwork对象
     */
    public static IBBNetwork getInstance() {
        return checkOrCreateNetworkImpl(TAG_DEFAULT, null);
    }

    /**
     * 获取tag对应的BBNetwork示例对象
     */
    public static IBBNetwork getInstance(String tag) {

        if (isIlLegalTag(tag)) {
            return null;
        }
        return checkOrCreateNetworkImpl(tag, null);
    }

    /**
     * 获取tag对应的BBNetwork示例对象，包含baseurl
     */
    public static IBBNetwork getInstance(String tag, String baseUrl) {
        if (isIlLegalTag(tag)) {
            return null;
        }
        return checkOrCreateNetworkImpl(tag, baseUrl);
    }


    /**
     * 默认tag不能作为自定义tag传入
     */
    private static boolean isIlLegalTag(String tag) {
        return TAG_DEFAULT.equals(tag) ? true : false;
    }

    /**
     * 释放资源
     */
    private static void release(String tag) {
        mNetworkImplMap.remove(tag);
    }

    /**
     * 释放所有资源
     */
    public static void release() {
        mNetworkImplMap.clear();
    }
}
