/*
 * Turns system broadcasts into home-key, recent-apps and lock callbacks. For each broadcast,
 * onReceive reads the action. For Intent.ACTION_CLOSE_SYSTEM_DIALOGS it reads the "reason" extra,
 * drops a repeat of the same reason within 100 ms, and passes the home, recent-apps and lock
 * reasons to the callback set through setiHomeWatchCallBack. The assist reason and the screen-on,
 * screen-off and user-present actions are only logged.
 */
package com.ralbetec.android.analysis.sharjah.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralbetec.android.base.util.L;

/**
 * 监听HOME键点击及屏幕状态广播
 */

public class HomeAndScreenWatcherReceiver extends BroadcastReceiver {

    private static final String LOG_TAG = "HomeReceiver";

    //获得想要得原因对应等字段
    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    //获得home被点击了
    public static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
    //获得home被长按了或者activity切换的(几项键被点击了)
    public static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
    //锁屏
    private static final String SYSTEM_DIALOG_REASON_LOCK = "lock";
    private static final String SYSTEM_DIALOG_REASON_ASSIST = "assist";
    /**
     * Stays null until setiHomeWatchCallBack is called, and every dispatch checks for null, so
     * broadcasts before then are only logged.
     */
    private IHomeWatchCallBack iHomeWatchCallBack;
    /**
     * Reason and time of the last close-dialogs broadcast that got through the repeat filter
     * below; any reason, including null, is stored here.
     */
    private String lastReason = ""; //避免多次瞬间回调
    private long lastTime;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // A broadcast with no action is ignored before logging.
        if (TextUtils.isEmpty(action)) {
            return;
        }

        L.i("bb_sharjah", "HomeReceiver" + " Context: " + context.getClass().getSimpleName() + " onReceive: action: " + action);
        if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) { //// 关闭对话框
            // android.intent.action.CLOSE_SYSTEM_DIALOGS
            String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
            L.i("bb_sharjah", "HomeReceiver" + "reason: " + reason);

            // Filters bursts. If "homekey" arrives at time t and again at t + 40 ms, the second is
            // dropped; a different reason, or the same one at t + 150 ms, passes and resets the
            // window.
            if (System.currentTimeMillis() - lastTime < 100 && TextUtils.equals(lastReason, reason)) {
                return;
            }
            lastTime = System.currentTimeMillis();
            lastReason = reason;

            if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
                // 短按Home键
                L.i("bb_sharjah", "HomeReceiver" + "短按Home键");
                if (iHomeWatchCallBack != null) {
                    iHomeWatchCallBack.clickHomeKeyCallBack(true, SYSTEM_DIALOG_REASON_HOME_KEY);
                }
            } else if (SYSTEM_DIALOG_REASON_RECENT_APPS.equalsIgnoreCase(reason)) {
                // 长按Home键 或者 activity切换键
                L.i("bb_sharjah", "HomeReceiver" + "长按Home键 或者 activity切换键");
                if (iHomeWatchCallBack != null) {
                    iHomeWatchCallBack.clickHomeKeyCallBack(true, SYSTEM_DIALOG_REASON_RECENT_APPS);
                }
            } else if (SYSTEM_DIALOG_REASON_LOCK.equals(reason)) {
                // 锁屏
                L.i("bb_sharjah", "HomeReceiver" + "锁屏");
                if (iHomeWatchCallBack != null) {
                    iHomeWatchCallBack.clickHomeKeyCallBack(true, SYSTEM_DIALOG_REASON_LOCK);
                }
            } else if (SYSTEM_DIALOG_REASON_ASSIST.equals(reason)) {
                // 长按Home键
                L.i("bb_sharjah", "HomeReceiver" + "长按Home键");
            }
        } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
            //屏幕亮了
            L.i("bb_sharjah", "HomeReceiver" + " ACTION_SCREEN_ON");

        } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
            //屏幕灭了
            L.i("bb_sharjah", "HomeReceiver" + " ACTION_SCREEN_OFF");
        } else if (action.equals(Intent.ACTION_USER_PRESENT)) {
            //开屏
            L.i("bb_sharjah", "HomeReceiver" + " ACTION_USER_PRESENT");
        }

    }

    /**
     * Replaces any earlier callback; passing null stops dispatch.
     */
    public void setiHomeWatchCallBack(IHomeWatchCallBack iHomeWatchCallBack) {
        this.iHomeWatchCallBack = iHomeWatchCallBack;
    }

}
