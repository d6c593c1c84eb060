/*
 * Static checks on installed packages and on the default locale, plus a helper that builds a
 * two-button dialog. Both package checks query the package manager through
 * BBHelper.getAppContext() and turn every exception into false instead of throwing.
 */
package com.jalnoren.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.jalnoren.helper.BBHelper;

import java.util.Locale;

/**
 * Facts about this and other installed packages.
 */
public final class ApkUtil {

    private ApkUtil() {
    }

    /**
     * True while the installed version is the first one installed (no update since).
     */
    public static boolean isFirstInstall() {
        try {
            Context context = BBHelper.getAppContext();
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // The two times are equal until the app is first updated; once an update moves
            // lastUpdateTime later, this returns false.
            return info.firstInstallTime == info.lastUpdateTime;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isInstalled(String packageName) {
        // A null or empty name returns false before the package manager is asked.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            BBHelper.getAppContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * An inland-channel build used with a non-Chinese system language.
     */
    public static boolean isDomesticChannelInternationalApp() {
        // True only when ProjectUtil.isInternationalApp() is false and the default locale's
        // language is not "zh"; for example, an English locale on such a build gives true.
        return !ProjectUtil.isInternationalApp() && !TextUtils.equals("zh", Locale.getDefault().getLanguage());
    }

    public static void showContinueCancelDialog(Activity activity, int iconId, String title, String message,
                                                DialogInterface.OnClickListener continueListener,
                                                DialogInterface.OnClickListener cancelListener) {
        // Not cancelable, so back or an outside tap cannot dismiss it; the user has to press OK or
        // Cancel, which use the system's labels.
        new AlertDialog.Builder(activity)
                .setIcon(iconId)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, continueListener)
                .setNegativeButton(android.R.string.cancel, cancelListener)
                .show();
    }
}
