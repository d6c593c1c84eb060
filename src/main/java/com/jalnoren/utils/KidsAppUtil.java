/*
 * Keeps process-wide app facts in static fields: the package name and version info read lazily
 * from the package manager, the install version and first-start flag cached from the
 * WorldPrefsFile store, and environment flags set by callers. init registers activity lifecycle
 * callbacks that count started activities. When the count rises from 0 or falls back to 0, work is
 * posted to a worker handler, which updates the foreground flag and then posts to the main thread
 * to notify each registered ProcessStatusCallBack. The foreground state and app start time mean
 * nothing until init has run.
 */
package com.jalnoren.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.os.ConfigurationCompat;

import com.jalnoren.helper.BBHelper;
import com.jalnoren.utils.log.KidsLogTag;
import com.jalnoren.utils.log.KidsLogUtil;
import com.jalnoren.utils.rxbus.KidsRxBus;
import com.jalnoren.utils.thread.KidsThreadUtil;
import com.ralbetec.android.base.BBModuleManager;
import com.ralbetec.android.base.util.SpUtil;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * @desc App信息工具类
 */
public class KidsAppUtil {

    /**
     * Read from the module context on the first call to getAppPackageName and cached after that.
     */
    private static String packageName;
    /**
     * initAppVersion fills both fields together; a null name or a code of 0 means they are not yet
     * read, so a failed read is retried on the next getter call.
     */
    private static String versionName;
    private static int versionCode;

    /**
     * The boxed type lets null mean not yet computed.
     */
    private static Boolean isNewInstallUser;//是否是新安装的用户
    /**
     * Null until getInstallVersionCode or updateInstallVersion sets it.
     */
    private static Integer installVersionCode;//初次安装应用时的版本号

    /**
     * Null until it is read from storage or set by setUserFirstStartApp.
     */
    private static Boolean mIsFirstStartApp;//是否首次启动app

    // 世界SP文件中存储app安装时的版本号
    private static final String SP_APP_INSTALL_VERSION = "global.user_install_version";
    // 世界SP文件中存储用户是否首次启动app
    private static final String SP_APP_FIRST_START = "global.user_first_start_app";

    /**
     * Set only through the setters below; all default to false.
     */
    private static boolean isAppTestMode;//是否为测试模式
    private static boolean isDomainPreview;//是否为预览环境
    private static boolean isDomainDebug;//是否为Debug环境
    private static boolean isDomainStaging;//是否为Staging环境
    private static boolean isGameStarted = false;//游戏启动状态（是否曾经启动过）
    private static long GAME_STARTED_UPDATE_TIME = 0;//更新游戏启动变量的时间

    /**
     * Wall-clock milliseconds set in init; stays 0 before init.
     */
    private static long appStartTime;//App进程启动的时间
    /**
     * Starts true, so the app counts as foreground before any lifecycle event. Written from the
     * worker handler and from setMainAppOnForeground.
     */
    private static boolean curIsAppOnForeground = true;//当前进程的状态是否是前台，true前台，false后台
    /**
     * Delivers listener callbacks on the main thread.
     */
    private static final Handler appHandler = new Handler(Looper.getMainLooper());


    // 当前APP处于前后台的Activity计数器
    private static int activityCount = 0;
    // 当前进程的状态，监听的状态变化回调集
    private static final List<ProcessStatusCallBack> processStatusCallBackList = new CopyOnWriteArrayList<>();
    /**
     * init overwrites this with the first locale of the system configuration, which can differ
     * from the process default locale.
     */
    private static Locale currentLocale = Locale.getDefault();//获取当前地区语言,保留该变量用于部分国家的特殊逻辑

    /**
     * Null is ignored and duplicates are not filtered, so a callback added twice fires twice. The
     * copy-on-write list lets a notification loop iterate a snapshot while callers add or remove.
     */
    public static void addProcessStatusCallBack(ProcessStatusCallBack processStatusCallBack) {
        if (processStatusCallBack != null) {
            processStatusCallBackList.add(processStatusCallBack);
        }
    }

    /**
     * The Application, as BBHelper holds it.
     */
    public static Application getApp() {
        return BBHelper.getApplication();
    }

    public static String getAppPackageName() {
        if (packageName == null) {
            packageName = BBModuleManager.getContext().getPackageName();
        }
        return packageName;
    }

    public static long getAppStartTime() {
        return appStartTime;
    }

    /**
     * Reloads version info while versionCode is still 0, for example after a failed read.
     */
    public static int getAppVersionCode() {
        if (versionCode == 0) {
            initAppVersion();
        }
        return versionCode;
    }

    public static String getAppVersionName() {
        if (versionName == null) {
            initAppVersion();
        }
        return versionName;
    }

    /**
     * 获取当前地区语言,保留该变量用于部分国家的特殊逻辑
     * 返回小写，方便比较
     *
     * @return 地区名称的小写字母
     */
    public static String getCurrentCountry() {
        // Empty when the locale has no country. Lowercasing uses the default locale's rules.
        return currentLocale.getCountry().toLowerCase();
    }


    /**
     * Created once by getDelayExitApp and returned on every later call.
     */
    private static Runnable delayExitApp;

    private static Runnable getDelayExitApp() {
        if (delayExitApp != null) {
            return delayExitApp;
        }
        delayExitApp = new Runnable() {
            @Override
            public void run() {
                KidsLogUtil.d(KidsLogTag.App_State, "【前后台】延时时间到了，开始执行退出进程");
                if (KidsAppUtil.isAppOnForeground()) {
                    KidsLogUtil.d(KidsLogTag.App_State, "【前后台】App处在前台不退出进程!!!！");
                }

            }
        };
        return delayExitApp;
    }

    /**
     * Resolves in this order: cached value, stored value, then the current version code when
     * storage holds 0. E.g. stored 0 and current 120 gives 120, which makes isNewInstallUser true.
     */
    public static int getInstallVersionCode() {
        if (installVersionCode != null) {
            return installVersionCode;
        }
        installVersionCode = getInstallVersionCodeFromSp();
        if (installVersionCode == 0) {
            installVersionCode = getAppVersionCode();
        }
        return installVersionCode;
    }

    /**
     * Defaults to 0, so 0 means nothing was saved.
     */
    public static int getInstallVersionCodeFromSp() {
        return SpUtil.getInstance("WorldPrefsFile").get(SP_APP_INSTALL_VERSION, 0);
    }

    /**
     * Call this once with the Application. Each call registers another set of lifecycle callbacks.
     */
    public static void init(Application application) {

        //获取当前系统语言
        currentLocale = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0);
        KidsLogUtil.d(KidsLogTag.App_State, "【区域】currentLocale = %s", currentLocale);

        appStartTime = System.currentTimeMillis();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                // Lifecycle callbacks run on the main thread, where this counter changes. Only the
                // step from 0 to 1 counts as entering the foreground: opening A and then B gives 1
                // and then 2, and only the first notifies.
                activityCount += 1;
                if (activityCount == 1) {
                    // The flag is set on the worker thread, and listeners run later on the main
                    // thread through appHandler, after this callback has returned.
                    KidsThreadUtil.getSubHandler()
                            .post(() -> {
                                KidsLogUtil.d(KidsLogTag.App_State, "【前后台】切换-前台");
                                curIsAppOnForeground = true;
                                appHandler.post(() -> {
                                    List<ProcessStatusCallBack> list = processStatusCallBackList;
                                    for (ProcessStatusCallBack processStatusCallBack : list) {
                                        processStatusCallBack.onProcessForeground();
                                    }
                                });
                            });

                }

            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
                KidsLogUtil.d(KidsLogTag.App_State, "【前后台】onPause=" + activity.getClass().getSimpleName());
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                // Clamping to 0 keeps a stop without a matching start from making the count
                // negative.
                activityCount -= 1;
                if (activityCount <= 0) {
                    activityCount = 0;
                    KidsThreadUtil.getSubHandler()
                            .post(() -> {
                                // Rechecks the system state instead of assuming background. For
                                // example, a screen that is on plus a foreground process leaves
                                // the flag true.
                                curIsAppOnForeground = isAppOnForegroundReal();// 再判断一次通过handler处理的当前运行前后台的方式，是否和获取的运行进程信息一致

                                if (!curIsAppOnForeground) {
                                    KidsLogUtil.d(KidsLogTag.App_State, "【前后台】切换-后台");
                                }

                                // Background listeners fire each time the count reaches 0,
                                // whatever the recheck above decided.
                                appHandler.post(() -> {
                                    List<ProcessStatusCallBack> list = processStatusCallBackList;
                                    for (ProcessStatusCallBack processStatusCallBack : list) {
                                        processStatusCallBack.onProcessBackground();
                                    }
                                });
                            });

                }
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                // Runs for every activity in the process, so each one's KidsRxBus registrations
                // are cleared when it is destroyed.
                KidsRxBus.unregisterAll(activity);
            }

            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
            }
        });
    }

    /**
     * 初始化App版本信息
     */
    private static void initAppVersion() {
        PackageInfo packInfo;
        try {
            // Any exception is logged and leaves both fields unchanged. versionCode is the
            // deprecated int field, so only the low 32 bits of a long version code are seen.
            packInfo = BBModuleManager.getContext().getPackageManager().getPackageInfo(BBModuleManager.getContext().getPackageName(), 0);
            versionName = packInfo.versionName;
            versionCode = packInfo.versionCode;
        } catch (Exception e) {
            KidsLogUtil.printStackTrace(e);
        }
    }

    /**
     * 当前App是否处于前台
     *
     * @return true:前台，false:后台
     */
    public static boolean isAppOnForeground() {
        // A started activity in this process settles the answer as foreground. Otherwise the
        // cached flag decides, as last set by the recheck or by setMainAppOnForeground.
        if (isProcessOnForeground()) {
            KidsLogUtil.d(KidsLogTag.App_State, "【前后台】获取应用前后台-%s【当前进程在前台】", "前台");
            return true;
        }
        KidsLogUtil.d(KidsLogTag.App_State, "【前后台】获取应用前后台-%s", curIsAppOnForeground ? "前台" : "后台");
        return curIsAppOnForeground;
    }

    /**
     * Returns false when the screen is not interactive, when a system service or the process list
     * is missing, or on any throwable. Otherwise it returns true as soon as any listed process has
     * IMPORTANCE_FOREGROUND.
     */
    public static boolean isAppOnForegroundReal() {
        try {
            Context context = BBHelper.getAppContext();
            android.app.ActivityManager activityManager = (android.app.ActivityManager) context.getApplicationContext()
                    .getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager == null)
                return false;
            // 获取当前是否是亮屏状态，非亮屏时视为不在前台
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (null != pm) {
                if (!pm.isInteractive()) {
                    return false;
                }
            } else {
                return false;
            }
            // Returns a list of application processes that are running on the device
            List<android.app.ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                    .getRunningAppProcesses();

            if (appProcesses == null)
                return false;

            for (android.app.ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.importance == android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        } catch (Throwable throwable) {
            KidsLogUtil.printStackTrace(throwable);
        }
        return false;
    }

    /**
     * 获取app测试模式
     *
     * @return true:测试模式
     */
    public static boolean isAppTestMode() {
        return isAppTestMode;
    }

    /**
     * 获取app是否Debug环境
     *
     * @return true:Debug环境
     */
    public static boolean isDomainDebug() {
        return isDomainDebug;
    }

    /**
     * 获取app是否预览模式
     *
     * @return true:预览模式
     */
    public static boolean isDomainPreview() {
        return isDomainPreview;
    }

    /**
     * 获取是否Staging环境
     *
     * @return true:Staging
     */
    public static boolean isDomainStaging() {
        return isDomainStaging;
    }

    /**
     * 游戏启动过没，仅限主进程调用
     *
     * @return true：启动过
     */
    public static boolean isGameStarted() {
        // Any other process gets a RuntimeException instead of a value.
        if (BBHelper.isMainProcess()) {
            return isGameStarted;
        } else {
            throw new RuntimeException("not main process");
        }
    }

    /**
     * Unlike isProcessOnForeground, this also requires the current process to be the main one.
     */
    public static boolean isMainOnForeground() {
        return activityCount > 0 && BBHelper.isMainProcess();
    }

    /**
     * 获取是否为新安装的用户
     *
     * @return true:首次安装，false:版本升级
     */
    public static boolean isNewInstallUser() {
        if (isNewInstallUser != null) {
            return isNewInstallUser;
        }

        // Equal versions mean no upgrade since install. E.g. installed at 100 and now at 120 gives
        // false, while nothing stored makes the install version equal the current one, so true.
        isNewInstallUser = (getInstallVersionCode() == getAppVersionCode());
        return isNewInstallUser;
    }

    /**
     * 当前进程是否有已启动的Activity
     *
     * @return activityCount 大于0时，位于前台
     */
    public static boolean isProcessOnForeground() {
        // Application lifecycle callbacks only see activities of this process, so the count is per
        // process.
        return activityCount > 0;
    }


    /**
     * 是否用户第一次启动app
     */
    public static boolean isUserFirstStartApp() {
        if (mIsFirstStartApp == null) {
            // Defaults to false when nothing is stored. The value is cached after the first read,
            // so storage writes made elsewhere later are not seen.
            mIsFirstStartApp = SpUtil.getInstance("WorldPrefsFile").get(SP_APP_FIRST_START, false);
        }
        return mIsFirstStartApp;
    }

    private static void processBackground() {
        KidsLogUtil.d(KidsLogTag.App_State, "【前后台】切换-后台");
        Activity curAct = ActivityManager.getDefault().getCurAct();
        Activity mainAct = ActivityManager.getDefault().getMainActivity();
    }

    /**
     * Exits the process in every case. An alarm to reopen the app is set only when a current
     * activity exists.
     */
    public static void relaunchApp() {
        Activity curAct = ActivityManager.getDefault().getCurAct();
        if (curAct != null) {
            Intent intent = curAct.getBaseContext().getPackageManager()
                    .getLaunchIntentForPackage(curAct.getBaseContext().getPackageName());
            intent.putExtra("REBOOT", "reboot");

            // FLAG_ONE_SHOT lets the pending intent fire once. FLAG_IMMUTABLE is added on API 30
            // (R) and above.
            int flags = PendingIntent.FLAG_ONE_SHOT;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                flags = flags | PendingIntent.FLAG_IMMUTABLE;
            }
            PendingIntent restartIntent = PendingIntent.getActivity(
                    curAct.getApplicationContext(), 0, intent, flags);

            AlarmManager mgr = (AlarmManager) curAct.getSystemService(Context.ALARM_SERVICE);
            // An RTC alarm one second later (now + 1000 ms). RTC does not wake the device, so if
            // the device sleeps it fires on the next wake.
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, restartIntent);
        }

        // 完全退出进程，由闹钟重新拉起应用
        System.exit(0);
    }

    /**
     * Removes one matching entry; null is ignored.
     */
    public static void removeProcessStatusCallBack(ProcessStatusCallBack processStatusCallBack) {
        if (processStatusCallBack != null) {
            processStatusCallBackList.remove(processStatusCallBack);
        }
    }

    /**
     * 设置app是否为测试模式
     *
     * @param isAppTestMode 是否为测试模式
     */
    public static void setAppTestMode(boolean isAppTestMode) {
        KidsAppUtil.isAppTestMode = isAppTestMode;
    }

    /**
     * 设置app是否为Debug环境
     *
     * @param isDomainDebug 是否为Debug环境
     */
    public static void setDomainDebug(boolean isDomainDebug) {
        KidsAppUtil.isDomainDebug = isDomainDebug;
    }

    /**
     * 设置app是否为预览环境
     *
     * @param isDomainPreview 是否为预览环境
     */
    public static void setDomainPreview(boolean isDomainPreview) {
        KidsAppUtil.isDomainPreview = isDomainPreview;
    }

    /**
     * 设置app是否为Staging环境
     *
     * @param isDomainStaging 是否为Staging环境
     */
    public static void setDomainStaging(boolean isDomainStaging) {
        KidsAppUtil.isDomainStaging = isDomainStaging;
    }

    /**
     * Unlike isGameStarted, this does not check which process it runs in.
     */
    public static void setGameStarted(boolean gameStarted) {
        isGameStarted = gameStarted;
        GAME_STARTED_UPDATE_TIME = System.currentTimeMillis();
        KidsLogUtil.d(KidsLogTag.App_State, "【前后台】设置游戏启动变量及时间 setGameStarted");
    }

    public static void setMainAppOnForeground(boolean inForeground) {
        // Started activities in this process force true, and the argument decides only when the
        // count is 0. E.g. count 0 with false gives background, while count 2 with false still
        // gives foreground.
        boolean isAppOnForeground = activityCount > 0 || inForeground;
        KidsLogUtil.d(KidsLogTag.App_State, "【前后台】修改主进程-%s", isAppOnForeground ? "前台" : "后台");
        KidsAppUtil.curIsAppOnForeground = isAppOnForeground;
    }

    /**
     * 用户首次启动App的状态
     */
    public static void setUserFirstStartApp(final boolean isFirstStartApp) {
        KidsLogUtil.d(KidsLogTag.Home, "【启动】用户首次启动App？isFirstStartApp=%s", isFirstStartApp);
        // The cache is updated at once and the storage write goes through executeMmkvSet, so
        // isUserFirstStartApp returns the new value even before the write lands.
        mIsFirstStartApp = isFirstStartApp;
        KidsThreadUtil.executeMmkvSet(() -> SpUtil.getInstance("WorldPrefsFile").set(SP_APP_FIRST_START, isFirstStartApp), "setUserFirstStartApp");
    }

    /**
     * 更新安装版本信息到SP
     */
    public static void updateInstallVersion() {
        // Saves the current version code only when storage holds 0, so the first run's version
        // stays fixed across upgrades. E.g. a first run at 120 saves 120, and a later run at 130
        // keeps 120. The cache is set in both cases.
        int installVersionCodeFromSp = getInstallVersionCodeFromSp();
        int installVersionCode = installVersionCodeFromSp;
        //设置安装版本信息
        if (installVersionCodeFromSp == 0) {
            installVersionCode = getAppVersionCode();
            final int versionToSave = installVersionCode;
            KidsThreadUtil.executeMmkvSet(() -> SpUtil.getInstance("WorldPrefsFile").set(SP_APP_INSTALL_VERSION, versionToSave), "updateInstallVersion");
        }
        KidsAppUtil.installVersionCode = installVersionCode;
        KidsLogUtil.d(KidsLogTag.DEBUG, "首次安装应用版本号：%s", installVersionCode);

    }


    /**
     * 监听当前进程前后台切换的状态
     */
    public interface ProcessStatusCallBack {
        /**
         * Called on the main thread each time the started-activity count drops to 0.
         */
        public void onProcessBackground();

        /**
         * Called on the main thread each time the count rises from 0 to 1.
         */
        public void onProcessForeground();
    }


}
