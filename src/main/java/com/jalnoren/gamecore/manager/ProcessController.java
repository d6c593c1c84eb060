/*
 * Drives startup from the splash screen through an optional Ump step to the main screen, and
 * tracks how long the app stays in the background. continueProcess advances a shared static step:
 * Splash either shows Ump through UmpPao or goes straight to main, Ump goes to main, and Main
 * marks initialization done and closes the splash activity. onStop records when the app leaves the
 * foreground, and onStart measures the gap on return, posting a relaunch event after a long
 * absence. Both lifecycle hooks do nothing until initialization is done, except outside the main
 * process, where it always counts as done.
 */
package com.jalnoren.gamecore.manager;

import android.app.Activity;

import com.jalnoren.helper.BBHelper;
import com.jalnoren.service.api.color.ColorMainPao;
import com.jalnoren.service.api.verify.UmpPao;
import com.jalnoren.utils.ActivityManager;
import com.jalnoren.utils.KidsAppUtil;
import com.jalnoren.utils.log.KidsLogTag;
import com.jalnoren.utils.log.KidsLogUtil;
import com.jalnoren.utils.rxbus.KidsEvent;
import com.jalnoren.utils.rxbus.KidsRxBus;
import com.ralbetec.android.base.util.L;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.TimeUnit;

/**
 * 主要是处理当前APP流程控制的辅助类
 */
public class ProcessController {

    // 是否初始化流程完成
    private static boolean hasInit = false;

    /**
     * 进入后台时间
     */
    private static long appOnBackgroundStartTime = 0;

    private static int mCurStep = 0;

    /**
     * Called as each step finishes; the Main case runs its body only once, because hasDone() turns
     * true after the first pass.
     */
    public static void continueProcess(@ProcessStep int step, Activity act) {
        switch (step) {
            case ProcessStep.Splash:
                // 检查并执行是否需要Ump
                if (!UmpPao.checkAndShowUmp(act)) {
                    // 不需要, 退出闪屏页
                    toMain(act);
                }
                break;
            case ProcessStep.Ump:
                mCurStep = ProcessStep.Main;
                toMain(act);
                break;
            case ProcessStep.Main:
                if (!hasDone()) {
                    mCurStep = ProcessStep.Done;
                    hasInit = true;
                    finishSplash();
                }
                break;
        }
    }

    public static void finishSplash() {
        Activity actSplashAct = ActivityManager.getDefault().getSplashAct();
        if (actSplashAct != null) {
            KidsLogUtil.d(KidsLogTag.Ump, "延迟到进入首页关闭开屏Activity");
            actSplashAct.finish();
        }
    }

    public static boolean hasDone() {
        return hasInit();
    }

    /**
     * Returns true in any non-main process, so the lifecycle hooks there run without waiting for
     * continueProcess.
     */
    private static boolean hasInit() {
        // 非主进程不进行初始化
        return hasInit || !BBHelper.isMainProcess();
    }

    public static void onStart() {
        if (!hasInit()) {
            return;
        }

        try {
            // 是否从后台回来
            if (appOnBackgroundStartTime != 0) {
                // When the user comes back to the rest screen, the timestamp is cleared and no
                // event is posted.
                if (ActivityManager.getDefault().getCurAct() != null
                        && ActivityManager.getDefault().getCurAct().getClass().getName().contains(".RestActivity")) {
                    L.e("ProcessController", "应用从后台回来:在休息界面，或者当前Activity为空");
                    appOnBackgroundStartTime = 0;
                    return;
                }
                L.e("ProcessController", "应用从后台回来:" + (System.currentTimeMillis() - appOnBackgroundStartTime));
                // 在后台超过60分钟（测试模式下6分钟）后回来，发送 APP_LAUNCH_EXIST 事件
                long threshold = KidsAppUtil.isAppTestMode()
                        ? TimeUnit.HOURS.toMillis(1) / 10
                        : TimeUnit.HOURS.toMillis(1);
                // The threshold is one hour (3,600,000 ms), or a tenth of that in test mode
                // (360,000 ms). For example, 7 minutes away in test mode exceeds it and posts the
                // event.
                if (System.currentTimeMillis() - appOnBackgroundStartTime > threshold) {
                    KidsRxBus.post(KidsEvent.APP_LAUNCH_EXIST);
                }
            }
        } catch (Exception e) {
            KidsLogUtil.printStackTrace(e);
        }

        // Cleared after every return, including when an exception was caught, so each background
        // period is checked at most once.
        appOnBackgroundStartTime = 0;
    }

    public static void onStop() {
        if (!hasInit()) {
            return;
        }

        // Stamps the time only when KidsAppUtil reports the app is not in the foreground; onStart
        // reads and clears this value.
        if (!KidsAppUtil.isAppOnForeground()) {
            L.e("ProcessController", "应用切到后台");
            appOnBackgroundStartTime = System.currentTimeMillis();
        }
    }

    /**
     * Returns false and does nothing for a null activity. Otherwise it opens the main screen first
     * and then closes the splash activity.
     */
    public static boolean toMain(Activity act) {
        if (act == null) {
            return false;
        }

        ColorMainPao.gotoMainActivity(act);
        finishSplash();

        return true;
    }

    /**
     * Source-retained int constants used as continueProcess steps; Done is only ever stored in
     * mCurStep.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ProcessStep {
        int Splash = 0;
        int Ump = 1;
        int Main = 2;
        int Done = 10;
    }
}
