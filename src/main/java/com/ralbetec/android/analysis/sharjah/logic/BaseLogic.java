package com.ralbetec.android.analysis.sharjah.logic;

/**
 * A piece of analytics that collects records and uploads them.
 */
public abstract class BaseLogic {
    /**
     * Uploads what is due.
     */
    public abstract void uploadRecodeInfo();

    /**
     * Uploads everything now (going to background, exit).
     */
    public abstract void coerceUploadReport();
}
