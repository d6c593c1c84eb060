package com.ralbetec.android.analysis.sharjah.port;

/**
 * Told when the exit upload is over.
 */
public interface IRequestOverForExit {
    void iRequestCallBackForExit();
}
