package com.ralbetec.android.analysis.sharjah.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralbetec.android.analysis.sharjah.BBSharjahAnalysis;
import com.ralbetec.android.base.util.L;

/**
 * In-app broadcasts the analytics follows: a cookie change means another account, so a new
 * session starts.
 */
public class LocalBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        L.i("bb_sharjah", "LocalBroadcastReceiver " + intent.getAction());
        if ("com.android.cookie.changed".equals(intent.getAction())) {
            BBSharjahAnalysis.getInstance().newSession();
        }
    }
}
