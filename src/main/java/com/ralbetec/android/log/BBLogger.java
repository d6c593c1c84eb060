package com.ralbetec.android.log;

import android.content.Context;
import android.util.Log;

/**
 * Logger module: holds the log level and debug switch set at start-up.
 */
public class BBLogger {
    private static volatile BBLogger sInstance;

    private final Context mContext;
    private final boolean isDebug;
    private int mLevel = Log.INFO;
    private boolean isOpenLog;
    private String mLogDir = "";

    private BBLogger(Context context, boolean isDebug) {
        this.mContext = context;
        this.isDebug = isDebug;
    }

    public static BBLogger getInstance(Context context, boolean isDebug) {
        if (sInstance == null) {
            synchronized (BBLogger.class) {
                if (sInstance == null) {
                    sInstance = new BBLogger(context, isDebug);
                }
            }
        }
        return sInstance;
    }

    /**
     * @param level   lowest level written (android.util.Log levels; smaller values mean more)
     * @param openLog whether log lines are printed at all
     * @param logDir  folder for log files; empty keeps the default under the app's files dir
     */
    public void init(int level, boolean openLog, String logDir) {
        this.mLevel = level;
        this.isOpenLog = openLog || isDebug;
        this.mLogDir = (logDir == null || logDir.isEmpty()) && mContext != null
                ? mContext.getFilesDir().getAbsolutePath() + "/log" : logDir;
    }

    public boolean isLoggable(int level) {
        return isOpenLog && level >= mLevel;
    }

    public String getLogDir() {
        return mLogDir;
    }
}
