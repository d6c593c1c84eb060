package com.jalnoren.utils;

import android.content.Intent;
import android.net.Uri;

import com.jalnoren.helper.BBHelper;
import com.jalnoren.utils.log.KidsLogUtil;

/**
 * Opens an app's store page.
 */
public final class BusinessMarketUtil {

    private static final String GOOGLE_PLAY_PACKAGE = "com.android.vending";

    private BusinessMarketUtil() {
    }

    /**
     * The package's page in Google Play, or in the web store when Play is not installed.
     */
    public static void openDownloadMarket(String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (ApkUtil.isInstalled(GOOGLE_PLAY_PACKAGE)) {
            intent.setPackage(GOOGLE_PLAY_PACKAGE);
        } else {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
        }
        try {
            BBHelper.getAppContext().startActivity(intent);
        } catch (Exception e) {
            KidsLogUtil.printStackTrace(e);
        }
    }
}
