/*
 * A process-wide singleton that holds flags and values other code sets and reads through plain
 * getters and setters, plus the exit handling. exit sends the main activity's task to the
 * background instead of finishing it, and it hands the exit analytics event to a background
 * thread.
 */
package com.jalnoren.utils;

import android.app.Activity;

import com.jalnoren.analytics.aiolos.AiolosAnalysisManager;
import com.jalnoren.utils.thread.KidsThreadUtil;

public class AppUtil {
    private        long   lastTime;
    /**
     * The field is volatile so the double-checked lock in getDefault publishes a fully constructed
     * instance to other threads.
     */
    private static volatile AppUtil instance;

    private boolean writeSDCard;
    private boolean copySdcard;

    private String OPPO_ZMT;

    private boolean debug;
    private long    debugDeviceRegister;

    /**
     * The value starts as the string "0" and changes only through setIsInitStatus or direct writes
     * to this public field.
     */
    public String isInitStatus = "0";

    private AppUtil() {
    }

    public static AppUtil getDefault() {
        if (instance == null) {
            synchronized (AppUtil.class) {
                if (instance == null) {
                    instance = new AppUtil();
                }
            }
        }
        return instance;
    }

    /**
     * The main activity is used rather than the current one; if none is set, only the analytics
     * event is sent.
     */
    public void exit() {
        Activity topAct = ActivityManager.getDefault().getMainActivity();
        if (topAct != null) {
            topAct.moveTaskToBack(true);
        }
        KidsThreadUtil.executeAnalysis(() -> AiolosAnalysisManager.getInstance().onExit());
    }

    /**
     * Only in test mode does this print the error, run exit and then throw to crash on purpose; in
     * any other mode the error is ignored.
     */
    public void exitError(Throwable e) {
        if (KidsAppUtil.isAppTestMode()) {
            e.printStackTrace();
            exit();
            throw new RuntimeException("调试错误崩溃");
        }
    }

    public long getDebugDeviceRegister() {
        return debugDeviceRegister;
    }

    public String getIsInitStatus() {
        return isInitStatus;
    }

    public long getLastTime() {
        return lastTime;
    }

    public String getOPPO_ZMT() {
        return OPPO_ZMT;
    }

    public boolean isCopySdcard() {
        return copySdcard;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isWriteSDCard() {
        return writeSDCard;
    }

    public void setCopySdcard(boolean copySdcard) {
        this.copySdcard = copySdcard;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setDebugDeviceRegister(long debugDeviceRegister) {
        this.debugDeviceRegister = debugDeviceRegister;
    }

    public void setIsInitStatus(String isInitStatus) {
        this.isInitStatus = isInitStatus;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public void setOPPO_ZMT(String OPPO_ZMT) {
        this.OPPO_ZMT = OPPO_ZMT;
    }

    public void setWriteSDCard(boolean writeSDCard) {
        this.writeSDCard = writeSDCard;
    }
}
