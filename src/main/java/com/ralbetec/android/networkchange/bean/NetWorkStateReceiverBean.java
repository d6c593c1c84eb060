/*
 * Holder for one page's network-change registration: the object, the method to call on it, the
 * states it wants and a direct listener. It only stores these values and dispatches nothing
 * itself.
 */
package com.ralbetec.android.networkchange.bean;

import com.ralbetec.android.networkchange.port.INetWorkStateChangeListener;

import java.lang.reflect.Method;

/**
 * A registered page: its callback method, the states it listens for and the listener.
 */
public class NetWorkStateReceiverBean {
    private int[] netWorkStates = new int[0];
    private Method method;
    private Object objectClass;
    private INetWorkStateChangeListener iNetWorkStateChangeListener;

    public int[] getNetWorkStates() {
        return netWorkStates;
    }

    public void setNetWorkStates(int[] netWorkStates) {
        // A null argument is stored as an empty array, so getNetWorkStates never returns null and
        // callers can loop without a check.
        this.netWorkStates = netWorkStates == null ? new int[0] : netWorkStates;
    }

    public Method getMethod() {
        return method;
    }

    public void setMethod(Method method) {
        this.method = method;
    }

    public Object getObjectClass() {
        return objectClass;
    }

    public void setObjectClass(Object objectClass) {
        this.objectClass = objectClass;
    }

    public INetWorkStateChangeListener getiNetWorkStateChangeListener() {
        return iNetWorkStateChangeListener;
    }

    public void setiNetWorkStateChangeListener(INetWorkStateChangeListener listener) {
        this.iNetWorkStateChangeListener = listener;
    }
}
