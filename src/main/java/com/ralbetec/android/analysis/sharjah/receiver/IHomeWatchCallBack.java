package com.ralbetec.android.analysis.sharjah.receiver;

/**
 * Told when the app goes to the background (home key, recent apps, lock).
 */
public interface IHomeWatchCallBack {
    void clickHomeKeyCallBack(boolean isBackground, String from);
}
