/*
 * Parses URL query parameters into a sorted map and opens email, Facebook, Instagram and Messenger
 * targets from the current activity. getUrlParamsMap uses Uri query parsing and switches to manual
 * splitting when a '#' hides the query from Uri. The social helpers build app-scheme URIs and hand
 * them to openAppOrWeb, which launches the app when its package is installed and otherwise, or if
 * that launch throws, opens the web link. Every launch uses ActivityManager's current activity and
 * does nothing when there is none.
 */
package com.jalnoren.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.jalnoren.utils.log.KidsLogUtil;

import java.util.Set;
import java.util.TreeMap;

public class KidsUrlUtil {

    public static final String FACEBOOK_ID  = "YOUR_FACEBOOK_ID";

    private KidsUrlUtil() {
    }

    @NonNull
    public static TreeMap<String, String> getUrlParamsMap(String url) {
        // TreeMap keeps keys sorted; any parse exception leaves whatever was added so far, usually
        // an empty map.
        TreeMap<String, String> treeMap = new TreeMap<>();
        try {
            Uri uri = Uri.parse(url);
            Set<String> keySet = uri.getQueryParameterNames();
            if (keySet.isEmpty() && url.contains("#")) {
                treeMap = getUrlParamsMapFix(url);
            } else {
                for (String key : keySet) {
                    String value = uri.getQueryParameter(key);
                    treeMap.put(key, value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return treeMap;
    }

    private static TreeMap<String, String> getUrlParamsMapFix(String url) {
        TreeMap<String, String> urlMap = new TreeMap<>();
        if (TextUtils.isEmpty(url)) {
            return urlMap;
        }
        try {
            // Keeps only the text after the first '?'; with no '?' the index access throws, is
            // caught, and an empty map is returned.
            url = url.split("\\?")[1];
            String[] paramsArr = url.split("&");
            for (String param : paramsArr) {
                // E.g. "a=1=2" stores "1" under "a", and "flag" stores an empty value.
                String[] valueArr = param.split("=");
                String key = valueArr[0];
                if (valueArr.length > 1) {
                    // Values are percent-decoded but keys are kept as written.
                    urlMap.put(key, Uri.decode(valueArr[1]));
                } else {
                    urlMap.put(key, "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return urlMap;
    }

    private static void openAppOrWeb(String pkg, String uriapp, String uriweb) {
        Activity activity = ActivityManager.getDefault().getCurAct();
        if (null == activity) return;
        try {
            // The app URI is tried only when the package is installed and a URI was given; a
            // launch exception falls through to the web link.
            if (ApkUtil.isInstalled(pkg) && !TextUtils.isEmpty(uriapp)) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uriapp)));
                return;
            }
        } catch (Exception e) {
            KidsLogUtil.printStackTrace(e);
        }
        // Also reached when the app is missing, so both URIs empty means nothing opens.
        if (!TextUtils.isEmpty(uriweb)) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uriweb)));
            } catch (Exception e) {
                KidsLogUtil.printStackTrace(e);
            }
        }
    }

    public static void openEmail(String address, String subject) {
        if (TextUtils.isEmpty(address)) {
            return;
        }
        Activity activity = ActivityManager.getDefault().getCurAct();
        if (null == activity) {
            return;
        }
        try {
            // The subject is sent both as the encoded mailto subject and as EXTRA_TEXT.
            String uri = "mailto:" + address + "?subject=" + Uri.encode(subject);
            Uri mailUri = Uri.parse(uri);
            Intent intent = new Intent(Intent.ACTION_SENDTO, mailUri);
            intent.putExtra(Intent.EXTRA_TEXT, subject);
            // A chooser lets the user pick among the apps that handle mailto.
            activity.startActivity(Intent.createChooser(intent, "Email"));
        } catch (Exception e) {
            KidsLogUtil.printStackTrace(e);
        }
    }

    public static void openFacebook(String fbAppPageId, String fbWebPageUrl) {
        // With no page id the app URI is null, so only the web page can open.
        String uriapp = TextUtils.isEmpty(fbAppPageId) ? null : "fb://page/" + fbAppPageId;
        openAppOrWeb("com.facebook.katana", uriapp, fbWebPageUrl);
    }

    public static void openInstagram(String instagramId) {
        if (TextUtils.isEmpty(instagramId)) {
            return;
        }
        // The same username goes into both the app link and the web link.
        String appUrl = "instagram://user?username=" + instagramId;
        String webUrl = "http://instagram.com/" + instagramId;
        openAppOrWeb("com.instagram.android", appUrl, webUrl);
    }

    public static void openMessenger(String fbAppPageId, String fbWebPageUrl) {
        // Same fallback as openFacebook, but targets the Messenger package and scheme.
        String uriapp = TextUtils.isEmpty(fbAppPageId) ? null : "fb-messenger://user/" + fbAppPageId;
        openAppOrWeb("com.facebook.orca", uriapp, fbWebPageUrl);
    }
}
