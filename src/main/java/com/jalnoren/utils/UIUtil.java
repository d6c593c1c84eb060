package com.jalnoren.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import com.jalnoren.helper.BBHelper;
import com.jalnoren.utils.log.KidsLogUtil;
import com.ralbetec.android.base.util.LanguageUtil;

import java.util.Locale;

/**
 * UI and device helpers: strings, language, memory class, main-thread tasks, activity starts.
 */
public final class UIUtil {

    private static final long GB = 1024L * 1024L * 1024L;

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private static String sLanguage;
    private static long sTotalMemory;

    private UIUtil() {
    }

    private static Context getContext() {
        return BBHelper.getAppContext();
    }

    /**
     * The app language read at the last refresh (see getLanguage(boolean)).
     */
    public static String getLanguage() {
        return getLanguage(false);
    }

    /**
     * @param refresh re-read the language from the system instead of returning the cached one
     */
    public static String getLanguage(boolean refresh) {
        if (refresh || TextUtils.isEmpty(sLanguage)) {
            sLanguage = LanguageUtil.getAndroidLanguage();
        }
        return sLanguage;
    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public static String getString(int resId) {
        return getContext().getResources().getString(resId);
    }

    /**
     * A string resource looked up by name; empty when there is none.
     */
    public static String getString(String resName) {
        Context context = getContext();
        int id = context.getResources().getIdentifier(resName, "string", context.getPackageName());
        return id == 0 ? "" : context.getResources().getString(id);
    }

    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(getContext(), resId);
    }

    public static int dip2Px(float dip) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                getContext().getResources().getDisplayMetrics()) + 0.5f);
    }

    /**
     * Total RAM of the device in bytes.
     */
    public static long getTotalMemory(Context context) {
        if (sTotalMemory > 0) {
            return sTotalMemory;
        }
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(info);
            sTotalMemory = info.totalMem;
        } catch (Exception e) {
            KidsLogUtil.printStackTrace(e);
        }
        return sTotalMemory;
    }

    /**
     * True when the device has at most the given number of GB of RAM (unknown RAM counts as low).
     */
    public static boolean isLowTotalMem(int gb) {
        long total = getTotalMemory(getContext());
        return total <= gb * GB;
    }

    /**
     * The Android major version of the device (e.g. 12 for API 31/32), used as its level.
     */
    public static int getPhoneLevel() {
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= Build.VERSION_CODES.S) {
            // 31/32 -> 12, 33 -> 13, 34 -> 14, 35 -> 15
            return sdk <= 32 ? 12 : sdk - 20;
        }
        if (sdk >= Build.VERSION_CODES.R) {
            return 11;
        }
        if (sdk >= Build.VERSION_CODES.Q) {
            return 10;
        }
        if (sdk >= Build.VERSION_CODES.P) {
            return 9;
        }
        if (sdk >= Build.VERSION_CODES.O) {
            return 8;
        }
        return 7;
    }

    /**
     * A device the system marks as low-RAM, or one with at most 2 GB.
     */
    public static boolean isLowDevice() {
        try {
            ActivityManager am = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
            if (am.isLowRamDevice()) {
                return true;
            }
        } catch (Exception e) {
            KidsLogUtil.printStackTrace(e);
        }
        return isLowTotalMem(2);
    }

    /**
     * True when the system reports low memory now or the device has at most 3 GB.
     */
    public static boolean needLimitMemoryUsage() {
        try {
            ActivityManager am = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(info);
            if (info.lowMemory) {
                return true;
            }
        } catch (Exception e) {
            KidsLogUtil.printStackTrace(e);
        }
        return isLowTotalMem(3);
    }

    /**
     * Whether the device meets the minimum SDK and RAM for starting the game process early.
     * mainFrequency (home-page visit interval) is not checked: the app keeps no record of visits.
     */
    public static boolean shouldStartGameApplicationAdvance(int sdkVersion, long memory, long mainFrequency) {
        return Build.VERSION.SDK_INT >= sdkVersion && getTotalMemory(getContext()) >= memory;
    }

    public static boolean isTablet() {
        return (getContext().getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Runs the task on the main thread (at once when already there); exceptions are logged.
     */
    public static void postTaskSafely(Runnable task) {
        Runnable safe = () -> {
            try {
                task.run();
            } catch (Exception e) {
                KidsLogUtil.printStackTrace(e);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            safe.run();
        } else {
            MAIN_HANDLER.post(safe);
        }
    }

    public static void postTaskDelay(Runnable task, long delayMillis) {
        MAIN_HANDLER.postDelayed(task, delayMillis);
    }

    /**
     * Starts from the application context, so the intent gets FLAG_ACTIVITY_NEW_TASK.
     */
    public static void startActivity(Intent intent) {
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        } catch (Exception e) {
            KidsLogUtil.printStackTrace(e);
        }
    }

    public static void startActivity(Activity activity, Intent intent) {
        if (activity == null) {
            startActivity(intent);
            return;
        }
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            KidsLogUtil.printStackTrace(e);
        }
    }

    public static void startActivity(Activity activity, Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            KidsLogUtil.printStackTrace(e);
        }
    }
}
