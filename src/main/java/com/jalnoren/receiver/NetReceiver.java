package com.jalnoren.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.jalnoren.utils.KidsNetUtil;
import com.jalnoren.utils.rxbus.KidsEvent;
import com.jalnoren.utils.rxbus.KidsRxBus;

/**
 * Network change receiver (registered by PluginBase while a home or game page is alive): refreshes
 * KidsNetUtil's state and, when it changed, posts KidsEvent.NET_WIFI with whether Wi-Fi is
 * connected now.
 */
public class NetReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        if (KidsNetUtil.updateNet()) {
            KidsRxBus.post(KidsEvent.NET_WIFI, KidsNetUtil.isWifiConnect());
        }
    }
}
