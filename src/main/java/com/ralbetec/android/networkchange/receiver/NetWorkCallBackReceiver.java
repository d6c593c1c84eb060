/*
 * Turns ConnectivityManager.NetworkCallback events into the integer states used here (0 none, 1
 * wifi, 2 mobile) and forwards only changes to BBNetWorkChange. onAvailable reads the active
 * network through NetWorkStateUtil, onCapabilitiesChanged picks the state from the transport once
 * the network is validated, and onLost or an unvalidated network both go through disposeLost,
 * which waits 500 ms and then re-reads the system state. The last reported value lives in the
 * static Constant.oldNetWorkState, which NetWorkStateChangeReceiver's postNetState also reads and
 * writes.
 */
package com.ralbetec.android.networkchange.receiver;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.ralbetec.android.base.BBModuleManager;
import com.ralbetec.android.networkchange.BBNetWorkChange;
import com.ralbetec.android.networkchange.Constant;
import com.ralbetec.android.networkchange.util.NetWorkStateUtil;

/**
 * 通过NetworkCallback监听网络变化并下发网络状态
 */
public class NetWorkCallBackReceiver {

    public NetWorkCallBackReceiver() {

    }

    /**
     * Static entry point that runs the delayed lost-network check on the given receiver; a null
     * receiver throws NullPointerException.
     */
    static void disposeLostNetwork(NetWorkCallBackReceiver callBackReceiver){
        callBackReceiver.disposeLost();
    }

    /**
     * Blocks the calling thread for 500 ms, then maps the state: no connected network but mobile
     * connected gives 2, nothing connected gives 0, and a connection without mobile takes
     * getAPNType's value.
     */
    private void disposeLost() {
        //延迟500毫秒后再判断网络状态
            try {
                Thread.sleep(500l);
            } catch (InterruptedException e) {
                // An interrupt only prints the trace: the interrupt flag is not restored and the
                // check runs at once.
                e.printStackTrace();
            }

            if(!NetWorkStateUtil.isNetworkAvailable(BBModuleManager.getContext())){
                //网络断开
                if(NetWorkStateUtil.isMobleConnected(BBModuleManager.getContext())){
                    //移动数据仍处于连接状态
                    postNetState(2);
                }else{
                    postNetState(0);
                }
            }else{
                //网络连接上了，可能是移动，也可能是wifi
                if(NetWorkStateUtil.isMobleConnected(BBModuleManager.getContext())){
                    postNetState(2);
                } else{
                    // Mobile is not connected here, so getAPNType reads the active network: 1 for
                    // wifi, 0 if none is active.
                    int apnType = NetWorkStateUtil.getAPNType(BBModuleManager.getContext());
                    postNetState(apnType);
                }
            }
    }

    /**
     * Each call builds a new callback, which the caller must register with ConnectivityManager;
     * requires API 21. Every override ends in postNetState, so repeated events with the same state
     * post nothing.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ConnectivityManager.NetworkCallback getNetworkCallback(){


       return new ConnectivityManager.NetworkCallback(){
            @Override
            public void onLost(Network network) {
                super.onLost(network);
                // disposeLost sleeps on the thread that delivers this callback, so that thread is
                // held for 500 ms.
                disposeLost();
            }

            @Override
            public void onAvailable(Network network) {
                super.onAvailable(network);

                // Reads the active network rather than the network passed in; if wifi is still
                // active when mobile becomes available, 1 is posted.
                int apnType = NetWorkStateUtil.getNetWorkState();
                postNetState(apnType);
            }

            @Override
            public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                super.onCapabilitiesChanged(network, networkCapabilities);
                // Wifi is tested before cellular, so a validated network that has both transports
                // is reported as 1.
                if(networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)){
                    if(networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)){
                        //切换Wifi
                        postNetState(1);
                    }else if(networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)){
                        //移动连接
                        postNetState(2);
                    }else{
                        //其他类型按当前网络状态处理
                        int netWorkState = NetWorkStateUtil.getNetWorkState();
                        postNetState(netWorkState);
                    }
                }else{
                    //网络未通过验证，按断开处理
                    disposeLost();
                }
            }
        };
    }


    /**
     * Posts (old, new) only when they differ, then stores the new value; old 1 and type 1 does
     * nothing, old 1 and type 0 posts (1, 0) and leaves 0 stored.
     */
    public void postNetState(int type){

        if(Constant.oldNetWorkState!=type){
            BBNetWorkChange.getInstance(BBModuleManager.getContext()).postNetState(Constant.oldNetWorkState,type);
            Constant.oldNetWorkState =type;
        }
    }

}
