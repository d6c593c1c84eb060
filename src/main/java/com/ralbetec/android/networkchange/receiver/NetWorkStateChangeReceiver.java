/*
 * Handles the connectivity-change broadcast by scanning every network for connected mobile and for
 * wifi entries, and produces a code: 0 none, 2 mobile, 4 wifi, 5 both. The code is not posted at
 * once: it is sent as the what value of a message delayed by 1 s on DelayHandler, and the previous
 * pending code is removed first, so bursts of broadcasts post only the last result. When the
 * message fires, the handler turns the code into the shared state (0 none, 1 wifi, 2 mobile, and 5
 * also becomes 1). postNetState forwards it to BBNetWorkChange only if it differs from
 * Constant.oldNetWorkState.
 */
package com.ralbetec.android.networkchange.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import com.ralbetec.android.base.BBModuleManager;
import com.ralbetec.android.networkchange.BBNetWorkChange;
import com.ralbetec.android.networkchange.Constant;

import java.lang.ref.WeakReference;

public class NetWorkStateChangeReceiver extends BroadcastReceiver {

    /**
     * Per-instance flag: the first matching broadcast this instance receives is dropped, and only
     * later ones are evaluated.
     */
    private boolean isFirst = false;
    /**
     * Code of the last scheduled message; it is used as the what value that removes that message
     * if it is still pending when a newer broadcast arrives.
     */
    private int mLastResult;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action is compared case-insensitively, and other actions are ignored.
        if (intent.getAction().equalsIgnoreCase(ANDROID_NET_CHANGE_ACTION)) {
            if (!isFirst) {
                isFirst = true;
                return;
            }
            ConnectivityManager connectivityManager = (ConnectivityManager) BBModuleManager.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                Network[] networks = connectivityManager.getAllNetworks();
                //结果：0 无网络，2 移动数据，4 wifi，5 wifi和移动数据同时连接
                int result = 0;
                if (networks != null) {
                    boolean isWifiConnected = false;
                    boolean isMobileConnected = false;

                    for (int i = 0; i < networks.length; i++) {
                        NetworkInfo networkInfo = null;
                        networkInfo = connectivityManager.getNetworkInfo(networks[i]);
                        if (networkInfo != null) {

                            // Mobile counts only if it is connected, while the wifi branch below
                            // counts any wifi entry. Whichever of the two is seen second raises
                            // the result to 5, so array order doesn't matter: wifi then mobile
                            // gives 4 then 5, and mobile then wifi gives 2 then 5.
                            if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE && networkInfo.isConnected()) {
                                if (isWifiConnected) {
                                    //流量数据连接上，但是wifi也链接上了，结果应该为wifi+流量数据同时连接了
                                    isMobileConnected = true;
                                    result = 5;
                                } else {
                                    isMobileConnected = true;
                                    result = 2;
                                }
                            }

                            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {

                                if (isMobileConnected) {
                                    //流量网路连接上，但是wifi也链接上了，结果应该为wifi+流量数据同时连接了
                                    isWifiConnected = true;
                                    result = 5;
                                } else {
                                    isWifiConnected = true;
                                    result = 4;
                                }

                            }

                        }
                    }
                }

                //取消上一次未处理的结果，延迟1秒下发
                mDelayHandler.removeMessages(mLastResult);
                // Only one message is pending at a time. Broadcasts that yield 2 and then 4 within
                // a second remove the 2, and only the 4 fires. The first call removes code 0,
                // which is not pending.
                mDelayHandler.sendEmptyMessageDelayed(result, 1000L);
                mLastResult = result;
            }
        }
    }

    /**
     * Handler created by the no-argument constructor, so it runs on the Looper of the thread that
     * builds the receiver; that thread must have a Looper.
     */
    class DelayHandler extends Handler {

        WeakReference<NetWorkStateChangeReceiver> receiverRef;

        private DelayHandler(NetWorkStateChangeReceiver receiver) {
            receiverRef = new WeakReference<>(receiver);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (null == receiverRef) {
                return;
            }
            NetWorkStateChangeReceiver stateChangeReceiver = receiverRef.get();
            if (null == stateChangeReceiver) {
                return;
            }
            // Each known code maps to one handler method; any other what value is ignored.
            if (msg.what == 0) {
                handleDisconnectNet(stateChangeReceiver);
            } else if (msg.what == 2) {
                handleConnectMobile(stateChangeReceiver);
            } else if (msg.what == 4) {
                handleConnectWifi(stateChangeReceiver);
            } else if (msg.what == 5) {
                //有网络连接
                handleConnectNet(stateChangeReceiver);
            }
        }
    }

    /**
     * Built during field initialization, so the receiver must be constructed on a thread with a
     * Looper.
     */
    private DelayHandler mDelayHandler = new DelayHandler(this);

    public static final String ANDROID_NET_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

    /**
     * These static helpers only call the matching private method on the receiver that the weak
     * reference still holds.
     */
    static void handleConnectMobile(NetWorkStateChangeReceiver stateChangeReceiver) {
        stateChangeReceiver.connectMobile();
    }

    static void handleConnectWifi(NetWorkStateChangeReceiver stateChangeReceiver) {
        stateChangeReceiver.connectWifi();
    }

    static void handleConnectNet(NetWorkStateChangeReceiver stateChangeReceiver) {
        stateChangeReceiver.connectNet();
    }

    static void handleDisconnectNet(NetWorkStateChangeReceiver stateChangeReceiver) {
        stateChangeReceiver.disConnectNet();
    }

    private void connectMobile() {
        postNetState(2);
    }

    /**
     * Wifi alone (code 4) and wifi plus mobile (code 5) both post 1, so the combined case is
     * reported as wifi.
     */
    private void connectWifi() {
        postNetState(1);
    }

    private void connectNet() {
        postNetState(1);
    }

    private void disConnectNet() {
        postNetState(0);
    }

    /**
     * Same change-only rule as the callback receiver, using the same static field; posting 0 twice
     * in a row notifies once.
     */
    public void postNetState(int state) {
        if (Constant.oldNetWorkState != state) {
            BBNetWorkChange.getInstance(BBModuleManager.getContext()).postNetState(Constant.oldNetWorkState, state);
            Constant.oldNetWorkState = state;
        }
    }
}
