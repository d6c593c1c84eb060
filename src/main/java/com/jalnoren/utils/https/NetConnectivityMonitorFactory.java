/*
 * Gives Glide a ConnectivityMonitor driven by the app's own NET_WIFI bus event. Each monitor
 * subscribes in onStart and removes its subscriptions in onStop. On every event it reports
 * KidsNetUtil.isConnect() to Glide's listener, which Glide can use to restart requests.
 */
package com.jalnoren.utils.https;

import android.content.Context;

import androidx.annotation.NonNull;

import com.jalnoren.utils.KidsNetUtil;
import com.jalnoren.utils.rxbus.KidsEvent;
import com.jalnoren.utils.rxbus.KidsRxBus;
import com.bumptech.glide.manager.ConnectivityMonitor;
import com.bumptech.glide.manager.ConnectivityMonitorFactory;

/**
 * 网络 监听 框架: 网络状态变更提供者
 */
class NetConnectivityMonitorFactory implements ConnectivityMonitorFactory {

    @NonNull
    @Override
    public ConnectivityMonitor build(@NonNull Context context, @NonNull ConnectivityMonitor.ConnectivityListener listener) {
        return new NetConnectivityMonitor(context, listener);
    }

    class NetConnectivityMonitor implements ConnectivityMonitor {

        // 只持有 Application 的 context
        private final Context appContext;

        /**
         * Guards register and unregister so that repeated onStart or onStop calls neither
         * subscribe twice nor unregister an inactive monitor.
         */
        private boolean registered;

        final ConnectivityListener listener;

        NetConnectivityMonitor(@NonNull Context context, @NonNull ConnectivityListener listener) {
            appContext = context.getApplicationContext();
            this.listener = listener;
        }

        private void register() {
            if (registered) {
                return;
            }
            /*
            监听网络变化，进而刷新请求
             */
            KidsRxBus.registerMain(this, KidsEvent.NET_WIFI, this::onWifiEvent);

            registered = true;
        }

        private void onWifiEvent(Object event) throws Exception {
            if (listener != null) {
                // The event payload is ignored; the current connection state is read fresh at the
                // time the event arrives.
                listener.onConnectivityChanged(KidsNetUtil.isConnect());
            }
        }

        private void unregister() {
            if (!registered) {
                return;
            }
            // Removes every bus subscription keyed by this monitor, not just the NET_WIFI one.
            KidsRxBus.unregisterAll(this);
            registered = false;
        }

        @Override
        public void onStart() {
            register();
        }

        @Override
        public void onStop() {
            unregister();
        }

        /**
         * Subscriptions are removed only in onStop; this callback does no further cleanup.
         */
        @Override
        public void onDestroy() {
        }

    }
}
