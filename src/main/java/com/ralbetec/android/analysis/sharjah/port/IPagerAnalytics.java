package com.ralbetec.android.analysis.sharjah.port;

import android.content.Context;

/**
 * Page lifecycle as the page-path monitor follows it.
 */
public interface IPagerAnalytics {
    void updateSessionDataMethod();

    void onCreate(Context context);

    void onStart(Context context);

    void onResume(Context context);

    void onPause(Context context);

    void onStop(Context context);
}
