/*
 * Parses the query part of a protocol link into public String fields by reflection. Each key is
 * trimmed, lower-cased and looked up as a field name, so adding a field is enough to capture a new
 * parameter. Results go into a static map keyed by the full link text and are shared, so a change
 * made to a returned object is seen by later calls with the same text. removeCache drops one
 * entry.
 */
package com.ralbetec.android.protocollibrary.pojo;

import android.net.Uri;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The parameters of a "...?Client=...&Type=..." protocol link. Parameter names are matched to the
 * fields without case; values are URL-decoded; fields the link doesn't name stay "". Parsed links
 * are cached by their text.
 */
public class TurnToInfo {
    /**
     * This map grows with each distinct link that has a Client value; only removeCache takes
     * entries out.
     */
    private static final Map<String, TurnToInfo> CACHE = new ConcurrentHashMap<>();

    public String client = "";
    public String type = "";
    public String url = "";
    public String title = "";
    public String image = "";
    public String describe = "";
    public String split = "";
    public String isnewwindow = "";
    public String isremovenavigate = "";
    public String bottompageurl = "";
    public String appletusername = "";
    public String appletpath = "";
    public String appname = "";
    public String appkey = "";
    public String secretkey = "";
    public String schemeurl = "";
    public String opentype = "";
    public String packagename = "";
    public String oppopackage = "";
    public String isconfirm = "";
    public String packageid = "";
    public String stageid = "";
    public String processid = "";
    public String processobjectid = "";
    public String orderbean = "";
    public String callbackfun = "";
    public String isbuy = "";
    public String needbuy = "";
    public String nonconsume = "";
    public String parentchecktype = "";
    public String parentchecktitle = "";

    /**
     * Null when the text has no query part or no Client parameter.
     */
    public static TurnToInfo loadInfo(String urlHaveProtocol) {
        if (TextUtils.isEmpty(urlHaveProtocol)) {
            return null;
        }
        // The cache is checked before any parsing, so a cached object is returned as it is now.
        TurnToInfo cached = CACHE.get(urlHaveProtocol);
        if (cached != null) {
            return cached;
        }
        // Everything after the first '?' is the query. A "#fragment" is not stripped and ends up
        // in the last value.
        int q = urlHaveProtocol.indexOf('?');
        if (q < 0) {
            return null;
        }
        TurnToInfo info = new TurnToInfo();
        for (String pair : urlHaveProtocol.substring(q + 1).split("&")) {
            int eq = pair.indexOf('=');
            // Pairs with no '=' or an empty name, such as "flag" or "=x", are skipped, while "a="
            // still sets a to "".
            if (eq <= 0) {
                continue;
            }
            // A key such as " ParentCheckType" becomes "parentchecktype" and matches that field.
            String key = pair.substring(0, eq).trim().toLowerCase();
            // Uri.decode turns %XX escapes into characters but leaves a '+' as it is.
            String value = Uri.decode(pair.substring(eq + 1));
            try {
                // getField finds only public fields. An unknown name throws NoSuchFieldException,
                // which the catch ignores. When a key repeats, the last value wins.
                Field field = TurnToInfo.class.getField(key);
                if (field.getType() == String.class && !java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
                    field.set(info, value);
                }
            } catch (Exception ignored) {
                // parameters the app doesn't use
            }
        }
        // A link without a Client value is not cached, so it is parsed again on every call.
        if (TextUtils.isEmpty(info.client)) {
            return null;
        }
        CACHE.put(urlHaveProtocol, info);
        return info;
    }

    /**
     * The next loadInfo call with this text parses it afresh and caches a new object.
     */
    public static void removeCache(String urlHaveProtocol) {
        if (urlHaveProtocol != null) {
            CACHE.remove(urlHaveProtocol);
        }
    }
}
