/*
 * Builds cache-key strings by joining an action path, optionally prefixed by a base URL, with a
 * serialized form of the request parameters, using "/" between the parts. The GET variants append
 * the TreeMap's toString, and its sorted key order makes the same parameters always give the same
 * key. The POST variants append the Gson JSON of the parameter object. Every variant returns ""
 * for an empty action path, strips one trailing slash from the path, and logs the key it builds.
 */
package com.ralbetec.jalnoren.network.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.ralbetec.android.base.util.L;
import com.blankj.utilcode.util.GsonUtils;

import java.util.TreeMap;

/**
 * <p>
 * 生产缓存key的工具类
 */
public class CacheKeyGenerator {

  /**
   * Shared Gson taken from GsonUtils in the static block; the POST builders reload it if it is
   * null before serializing.
   */
  private static Gson sGson;
  private static final String SUFFIX = "/";

  static {
    sGson = GsonUtils.getGson();
  }

  /**
   * 将 {baseUrl}/{actionApi}/{post-json} 作为键
   *
   * @param baseUrl baseUrl
   * @param actionApi actionApi
   * @param params params
   * @return 生成的键
   */
  public static String getDefaultCacheKey(String baseUrl, String actionApi, Object params) {
    // Delegates to the three-argument POST builder, so this key always carries the base URL and
    // the JSON form.
    return getDefaultCacheKeyForPost(baseUrl, actionApi, params);
  }

  /**
   * 将 {actionApi}/{params} 作为键
   *
   * @param actionApi actionApi
   * @param params params
   * @return 生成的键
   */
  public static String getDefaultCacheKeyForGet(String actionApi, TreeMap<String, Object> params) {

    if (TextUtils.isEmpty(actionApi)) {
      return "";
    }
    StringBuilder methodKeyBuffer = new StringBuilder();
    // Only one trailing slash is removed: "user/list/" becomes "user/list", but "user//" becomes
    // "user/".
    if (!actionApi.endsWith(SUFFIX)) {
      methodKeyBuffer.append(actionApi);
    } else {
      methodKeyBuffer.append(actionApi);
      methodKeyBuffer.deleteCharAt(methodKeyBuffer.length() - 1);
    }

    // An empty map adds nothing, so the key stays "user/list". With {b=2, a=1} the key becomes
    // "user/list/{a=1, b=2}", because the TreeMap prints its keys in sorted order.
    if (!params.isEmpty()) {
      methodKeyBuffer.append(SUFFIX).append(params);
    }

    L.e("CacheKeyGenerator", "Generate cache key=" + methodKeyBuffer.toString());
    return methodKeyBuffer.toString();
  }

  /**
   * 将 {actionApi}/{post-json} 作为键
   *
   * @param actionApi actionApi
   * @param params params
   * @return 生成的键
   */
  public static String getDefaultCacheKeyForPost(String actionApi, Object params) {

    if (TextUtils.isEmpty(actionApi)) {
      return "";
    }
    StringBuilder methodKeyBuffer = new StringBuilder();
    if (!actionApi.endsWith(SUFFIX)) {
      methodKeyBuffer.append(actionApi);
    } else {
      methodKeyBuffer.append(actionApi);
      methodKeyBuffer.deleteCharAt(methodKeyBuffer.length() - 1);
    }

    // A null parameter object leaves the bare path. Otherwise the Gson output is appended, so a
    // map holding id=5 gives "user/list/{"id":5}".
    if (params != null) {
      if (sGson == null) {
        sGson = GsonUtils.getGson();
      }
      methodKeyBuffer.append(SUFFIX).append(sGson.toJson(params));
    }

    L.e("CacheKeyGenerator", "Generate cache key=" + methodKeyBuffer.toString());
    return methodKeyBuffer.toString();
  }

  /**
   * 将 {baseUrl}/{actionApi}/{params} 作为键
   *
   * @param baseUrl baseUrl
   * @param actionApi actionApi
   * @param params params
   * @return 生成的键
   */
  public static String getDefaultCacheKeyForGet(String baseUrl, String actionApi, TreeMap<String, Object> params) {

    if (TextUtils.isEmpty(actionApi)) {
      return "";
    }
    StringBuilder methodKeyBuffer = new StringBuilder();

    //提前生成了完整的baseurl/actionApi,这里直接进行拼接
    //尽量保持拼接效果：baseUrl/actionApi/json
    methodKeyBuffer.append(baseUrl);
    // Adds the separator only when baseUrl lacks one. With baseUrl "host/" and action "/user/",
    // the leading slash is cut below and the trailing one is deleted, giving "host/user".
    if (!baseUrl.endsWith(SUFFIX)) {
      methodKeyBuffer.append(SUFFIX);
    }
    // Cuts only one leading slash, so a baseUrl ending in "/" and an action starting with "/" do
    // not produce "//" where they join.
    actionApi = actionApi.startsWith(SUFFIX) ? actionApi.substring(1) : actionApi;
    if (!actionApi.endsWith(SUFFIX)) {
      methodKeyBuffer.append(actionApi);
    } else {
      methodKeyBuffer.append(actionApi);
      methodKeyBuffer.deleteCharAt(methodKeyBuffer.length() - 1);
    }

    if (!params.isEmpty()) {
      methodKeyBuffer.append(SUFFIX).append(params);
    }

    L.e("CacheKeyGenerator", "Generate cache key=" + methodKeyBuffer.toString());

    return methodKeyBuffer.toString();
  }

  /**
   * 将 {baseUrl}/{actionApi}/{post-json} 作为键
   *
   * @param baseUrl baseUrl
   * @param actionApi actionApi
   * @param params params
   * @return 生成的键
   */
  public static String getDefaultCacheKeyForPost(String baseUrl, String actionApi, Object params) {

    if (TextUtils.isEmpty(actionApi)) {
      return "";
    }
    StringBuilder methodKeyBuffer = new StringBuilder();

    //提前生成了完整的baseurl/actionApi,这里直接进行拼接
    //尽量保持拼接效果：baseUrl/actionApi/json
    methodKeyBuffer.append(baseUrl);
    if (!baseUrl.endsWith(SUFFIX)) {
      methodKeyBuffer.append(SUFFIX);
    }
    actionApi = actionApi.startsWith(SUFFIX) ? actionApi.substring(1) : actionApi;
    if (!actionApi.endsWith(SUFFIX)) {
      methodKeyBuffer.append(actionApi);
    } else {
      methodKeyBuffer.append(actionApi);
      methodKeyBuffer.deleteCharAt(methodKeyBuffer.length() - 1);
    }

    if (params != null) {
      if (sGson == null) {
        sGson = GsonUtils.getGson();
      }
      methodKeyBuffer.append(SUFFIX).append(sGson.toJson(params));
    }

    L.e("CacheKeyGenerator", "Generate cache key=" + methodKeyBuffer.toString());

    return methodKeyBuffer.toString();
  }

}
