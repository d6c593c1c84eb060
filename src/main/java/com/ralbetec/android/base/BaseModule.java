/*
 * Abstract module base that stores the application context, a debug flag and a host channel; the
 * channel is empty unless one is given. Subclasses supply the name, version, description and
 * dependency list that toString prints, through the IModule methods it calls. getIModuleImpl hands
 * the module to ModuleImplFactory.
 */
package com.ralbetec.android.base;

import android.content.Context;

import java.util.Arrays;

public abstract class BaseModule<T> implements IModule<T> {

    protected T t;
    //是否为调试模式
    protected boolean isDebug;
    //所在宿主的渠道，默认都是空""
    protected String mHostChannel;
    protected Context mContext;

    /**
     * Each shorter constructor delegates to the four-argument one, with debug false and channel ""
     * as defaults.
     */
    public BaseModule(Context context) {
        this(context, false, "");
    }

    public BaseModule(Context context, boolean isDebug) {
        this(context, isDebug, "");
    }

    public BaseModule(Context context, String hostChannel) {
        this(context, false, hostChannel);
    }

    public BaseModule(Context context, boolean isDebug, String hostChannel) {
        // The context must not be null. Only the application context is kept, not the given
        // context.
        mContext = context.getApplicationContext();
        this.isDebug = isDebug;
        this.mHostChannel = hostChannel;
    }

    @Override
    public String getHostChannel() {
        return mHostChannel;
    }

    @Override
    public Object getIModuleImpl() {
        // ModuleImplFactory.createImpl returns null for any module, so this returns null.
        return ModuleImplFactory.createImpl(this);
    }

    @Override
    public boolean isDebug() {
        return isDebug;
    }

    @Override
    public boolean isNecessary() {
        // Modules are not necessary unless a subclass overrides this.
        return false;
    }

    public void setDebug(boolean debug) {
        isDebug = debug;
    }

    @Override
    public void setHostChannel(String channel) {
        mHostChannel = channel;
    }

    @Override
    public String toString() {
        // Calls the subclass's getModuleName, getModuleVersion, desc and listDependencies, so
        // those must not throw.
        return "Module{" +
                ", name=" + getModuleName() +
                ", version=" + getModuleVersion() +
                ", mHostChannel='" + getHostChannel() +
                ", isDebug=" + isDebug() +
                ", desc=" + desc() +
                "\n, dep=" + Arrays.toString(listDependencies()) +
                '}';
    }

}
