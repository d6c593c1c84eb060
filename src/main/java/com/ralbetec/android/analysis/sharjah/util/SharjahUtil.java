package com.ralbetec.android.analysis.sharjah.util;

import com.ralbetec.android.analysis.sharjah.db.SharjahDBManager;
import com.ralbetec.android.base.BBModuleManager;

/**
 * Upload rules of the Sharjah analytics.
 */
public class SharjahUtil {
    /**
     * Entries are kept and uploaded for seven days.
     */
    private static final long VALIDITY_MILLIS = 7L * 24 * 60 * 60 * 1000;
    private static final long BATCH_MILLIS = 24L * 60 * 60 * 1000;
    private static final int BATCH_ROWS = 200;
    private static final SharjahUtil INSTANCE = new SharjahUtil();

    public static SharjahUtil getInstance() {
        return INSTANCE;
    }

    /**
     * True while a batch upload is not due yet: fewer than 200 entries are stored and the oldest
     * is younger than 24 hours.
     */
    public boolean checkDBTableRowsCountValidityRule() {
        SharjahDBManager db = SharjahDBManager.getInstance();
        long oldest = db.queryOldestCreateDate();
        return db.queryDBAllTableRecord() < BATCH_ROWS
                && (oldest == 0 || System.currentTimeMillis() - oldest < BATCH_MILLIS);
    }

    /**
     * Whether an entry created at that time may still be uploaded (within seven days).
     */
    public boolean checkDataValidityTimeRule(long createDate) {
        return System.currentTimeMillis() - createDate <= VALIDITY_MILLIS;
    }

    public String getAppPackName() {
        return BBModuleManager.getContext().getPackageName();
    }
}
