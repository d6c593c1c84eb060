/*
 * Implements press-twice-to-exit: the first call shows a tip toast and records the time, and a
 * second call within 1.5 seconds exits the app through AppUtil.
 */
package com.jalnoren.managers;

import com.jalnoren.R;
import com.jalnoren.utils.AppUtil;
import com.jalnoren.utils.KidsToastUtil;
import com.jalnoren.utils.UIUtil;
import com.jalnoren.utils.thread.KidsThreadUtil;

public class ShutdownManager {
    private static ShutdownManager INSTANCE;

    public static ShutdownManager get() {
        if (INSTANCE == null) {
            synchronized (ShutdownManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ShutdownManager();
                }
            }
        }
        return INSTANCE;
    }

    private long lastBackPressedTime;

    public void exit() {
        KidsThreadUtil.executeMain(() -> {
            // E.g. calls at t and t+1000 ms exit; a call at t+2000 ms shows the toast again and
            // becomes the new reference time. A zero or negative elapsed time does not count.
            if (lastBackPressedTime > 0) {
                long elapsed = System.currentTimeMillis() - lastBackPressedTime;
                if (elapsed > 0 && elapsed < 1500) {
                    AppUtil.getDefault().exit();
                    return;
                }
            }
            lastBackPressedTime = System.currentTimeMillis();
            KidsToastUtil.showToastShort(UIUtil.getString(R.string.double_click_tips));
        });
    }

}
