/*
 * Keeps a concurrent map from each registered page object to a bean that pairs its
 * netWorkStateChangeCallback(int, int) method, found by reflection, with the states named in that
 * method's @NetWorkMonitor filter. initModule records the current state and registers a
 * ConnectivityManager callback obtained from NetWorkCallBackReceiver. postNetState then calls each
 * registered listener whose filter contains the new state. destroyModule unregisters that callback
 * and discards the map, after which registration and dispatch do nothing.
 */
package com.ralbetec.android.networkchange;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;
import android.os.Build;

import com.ralbetec.android.base.BBModuleManager;
import com.ralbetec.android.networkchange.bean.NetWorkStateReceiverBean;
import com.ralbetec.android.networkchange.mode.NetWorkMonitor;
import com.ralbetec.android.networkchange.port.INetWorkStateChangeListener;
import com.ralbetec.android.networkchange.receiver.NetWorkCallBackReceiver;
import com.ralbetec.android.networkchange.receiver.NetWorkStateChangeReceiver;
import com.ralbetec.android.networkchange.util.NetWorkStateUtil;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class NetWorkChangeImpl implements IBBNetWorkChange{
    /**
     * Keys are the registered objects themselves, compared with equals and hashCode; destroyModule
     * sets the map to null, which the methods below check before use.
     */
    private Map<Object, NetWorkStateReceiverBean> netWorkStateChangedMethodMap=new ConcurrentHashMap<>();
    private NetWorkStateChangeReceiver receiver;
    private NetWorkCallBackReceiver netWorkCallBackReceiver;
    /**
     * Held so the same callback object can be unregistered later; null means nothing is
     * registered, which includes the case where registration failed.
     */
    private ConnectivityManager.NetworkCallback networkCallback;

    // Looks up netWorkStateChangeCallback(int, int) on the class (preferred) or its superclass
    // and reads the state filter from its @NetWorkMonitor annotation.
    private NetWorkStateReceiverBean findMethod(Object object) {
        if (object != null) {
            NetWorkStateReceiverBean bean = null;
            INetWorkStateChangeListener iWxLoginBridge = null;
            Class obClass = null;
            try {
                // An object that does not implement INetWorkStateChangeListener throws
                // ClassCastException here, which is caught, so its bean is still stored but with a
                // null listener, and postNetState never calls it.
                iWxLoginBridge = (INetWorkStateChangeListener) object;
            } catch (Exception e) {
                e.printStackTrace();
            }
            Method method = null;
            Method superMethod = null;
            obClass = object.getClass();
            Class superClass = obClass.getSuperclass();
            if (superClass != null) {
                try {
                    // getDeclaredMethod only sees methods declared on that exact class, so only
                    // the object's class and its direct superclass are searched; a callback
                    // declared further up is not found and the object is not registered.
                    superMethod = obClass.getSuperclass().getDeclaredMethod("netWorkStateChangeCallback", int.class, int.class);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            }
            try {
                method = obClass.getDeclaredMethod("netWorkStateChangeCallback", int.class, int.class);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
            if (method == null && superMethod == null) {
                return null;
            }
            // The class's own declaration wins over the superclass one, so its annotation filter
            // is the one used.
            if (method == null) {
                method = superMethod;
            }
            if (method != null) {
                NetWorkMonitor netWorkMonitor = method.getAnnotation(NetWorkMonitor.class);
                bean = new NetWorkStateReceiverBean();
                if (netWorkMonitor != null) {
                    int[] idf_array = netWorkMonitor.monitorFilter();
                    bean.setNetWorkStates(idf_array);
                }
                bean.setMethod(method);
                bean.setObjectClass(object);
                bean.setiNetWorkStateChangeListener(iWxLoginBridge);
            }
            return bean;
        }
        return null;
    }
    private void initNetWorkStateChangeMonitor(Context context) {
        if (context == null)throw  new NullPointerException("BBNetWorkChange#initMonitor#mContext is null");
        // Returns early when a callback is already registered, so repeated initModule calls do not
        // register a second one.
        if (networkCallback!=null)return;
        ConnectivityManager cm = (ConnectivityManager) context
                .getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        // Below API 26, every network matching an empty NetworkRequest is watched. From 26 on,
        // only the system default network is watched. Registration failures are only printed and
        // clear networkCallback.
        if (Build.VERSION.SDK_INT < 26) {
            netWorkCallBackReceiver =new NetWorkCallBackReceiver();
            networkCallback=netWorkCallBackReceiver.getNetworkCallback();
            if (networkCallback==null)throw  new NullPointerException("BBNetWorkChange#initMonitor register network change listener error.Build.VERSION > 21" );
            NetworkRequest build = new NetworkRequest.Builder().build();
            try {
                cm.registerNetworkCallback(build,networkCallback);
            } catch (Exception exception) {
                exception.printStackTrace();
                networkCallback=null;
            }

        } else {
            netWorkCallBackReceiver =new NetWorkCallBackReceiver();
            networkCallback=netWorkCallBackReceiver.getNetworkCallback();
            if (networkCallback==null)throw  new NullPointerException("BBNetWorkChange#initMonitor register network change listener error.Build.VERSION >=26" );
            try {
                cm.registerDefaultNetworkCallback(networkCallback);
            } catch (Exception exception) {
                exception.printStackTrace();
                networkCallback=null;
            }
        }
    }
    @Override
    public void destroyModule() {
        if (netWorkCallBackReceiver!=null){
            netWorkCallBackReceiver=null;
        }

        if (networkCallback!=null){
            // Unregistration goes through BBModuleManager's context rather than the context used
            // at registration; the callback passed must be the same instance that was registered.
            ConnectivityManager cm = (ConnectivityManager) BBModuleManager.getContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            cm.unregisterNetworkCallback(networkCallback);
            networkCallback=null;
        }

        if (netWorkStateChangedMethodMap!=null){
            netWorkStateChangedMethodMap.clear();
            // Nulling the map makes later register, unregister and postNetState calls return
            // without doing anything.
            netWorkStateChangedMethodMap=null;
        }
    }

    @Override
    public void initModule() {
        // The current state is stored in the shared Constant.oldNetWorkState before the callback
        // is registered, so it is already set when any network event can be reported.
        Constant.oldNetWorkState=NetWorkStateUtil.getNetWorkState();
        initNetWorkStateChangeMonitor(BBModuleManager.getContext());
    }

    @Override
    public void postNetState(int oldNetState, int newNetState) {
        if (netWorkStateChangedMethodMap!=null){
            Set<Object> objectSet = netWorkStateChangedMethodMap.keySet();
            if (objectSet!=null){
                // Iterating a ConcurrentHashMap key set does not throw if listeners register or
                // unregister meanwhile; such changes may or may not be seen in this pass.
                for (Object key:objectSet){
                    if (key==null)continue;
                    NetWorkStateReceiverBean receiverBean=null;
                    if (netWorkStateChangedMethodMap!=null){
                        receiverBean=netWorkStateChangedMethodMap.get(key);
                        if (receiverBean==null)continue;
                        // Each filter entry is compared with the new state only. For example, with
                        // filter {1, 2}, a change from 0 to 2 calls netWorkStateChangeCallback(0,
                        // 2) once, while a change from 2 to 0 calls nothing.
                        int[] netWorkStates = receiverBean.getNetWorkStates();
                        int len = netWorkStates.length;
                        for (int i = 0; i < len; i++) {
                            int netState = netWorkStates[i];
                            if (netState == newNetState) {
                                INetWorkStateChangeListener iNetWorkStateChangeListener = receiverBean.getiNetWorkStateChangeListener();
                                if (iNetWorkStateChangeListener != null) {
                                    iNetWorkStateChangeListener.netWorkStateChangeCallback(oldNetState, newNetState);
                                }
                                // Stops at the first match, so a state listed twice in the filter
                                // still triggers a single call.
                                break;
                            }
                        }
                    }
                }
            }

        }
    }
    @Override
    public void registerPageNetWorkChangeListener(Object object) {
        if (object==null)return;
        if (netWorkStateChangedMethodMap==null)return;
        // An object already registered keeps its first bean; registering it again does not repeat
        // the reflective lookup.
        if (netWorkStateChangedMethodMap.containsKey(object)){
            return;
        }
        NetWorkStateReceiverBean bean = findMethod(object);
        // Objects without a matching callback method get no entry, so they are never notified.
        if (bean!=null){
            netWorkStateChangedMethodMap.put(object,bean);
        }
    }

    @Override
    public void unregisterPageNetWorkChangeListener(Object object) {
        if (object==null)return;
        if (netWorkStateChangedMethodMap==null)return;
        if (netWorkStateChangedMethodMap.containsKey(object)){
            netWorkStateChangedMethodMap.remove(object);
        }
    }
}
