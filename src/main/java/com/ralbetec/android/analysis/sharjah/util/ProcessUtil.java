/*
 * Tells whether the calling process is the app's main process by finding its own pid among the
 * running processes that ActivityManager reports.
 */
package com.ralbetec.android.analysis.sharjah.util;

import android.app.ActivityManager;
import android.content.Context;

public final class ProcessUtil {
    private ProcessUtil() {
    }

    /**
     * Whether this process is the app's main process (its name is the package name).
     */
    public static boolean isAppMainProcess(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // When the process list can't be read, the check assumes the main process, so callers
        // carry on as if they were in it.
        if (am == null || am.getRunningAppProcesses() == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == pid) {
                return context.getPackageName().equals(info.processName);
            }
        }
        // Also true when this pid is not in the list.
        return true;
    }
}
