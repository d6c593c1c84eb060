/*
 * Exposes the network-change module as a process-wide singleton that registers itself with
 * BBModuleManager under "network_change" and forwards each listener and state call to a
 * NetWorkChangeImpl held in a static field. The implementation is only created in initModule, so
 * forwarding calls made before that, or after destroyModule or release, do nothing. destroyModule
 * also drops the singleton, so the next getInstance builds a fresh one.
 */
package com.ralbetec.android.networkchange;

import android.content.Context;

import com.ralbetec.android.base.BBModuleManager;
import com.ralbetec.android.base.BaseModule;
import com.ralbetec.android.base.ModuleExistException;

public class BBNetWorkChange extends BaseModule implements IBBNetWorkChange{
    private static volatile BBNetWorkChange instance;
    private static volatile IBBNetWorkChange mImpl;

    private BBNetWorkChange(Context context) {
        super(context);
    }

    /**
     * Double-checked locking on the volatile field; the context only matters for the call that
     * creates the instance, and later calls ignore it.
     */
    public static BBNetWorkChange getInstance(Context context) {
        if (instance == null) {
            synchronized (BBNetWorkChange.class) {
                if (instance == null) {
                   instance=new BBNetWorkChange(context);
                }
            }
        }
        return instance;
    }
    private IBBNetWorkChange initImpl(){
        if (mImpl!=null){
            return  mImpl;
        }
        mImpl= new NetWorkChangeImpl();
        return mImpl;
    }

    @Override
    public String desc() {
        if (isDebug){
            return "";
        }
        return null;
    }

    @Override
    public void destroyModule() {
        if (mImpl!=null){
            mImpl.destroyModule();
            mImpl=null;
        }
        // Clearing instance lets getInstance create a new module after teardown.
        if (instance!=null){
            instance=null;
        }
    }

    @Override
    public String getModuleName() {
        return "network_change";
    }

    @Override
    public void initModule() {
        // Reuses an existing implementation, so a repeated initModule re-initialises the same one;
        // the second addModule then fails with ModuleExistException, which is only printed.
        mImpl=initImpl();
        mImpl.initModule();
        try {
            BBModuleManager.addModule("network_change", instance);
        } catch (ModuleExistException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void postNetState(int oldNetState, int newNetState) {
        if (mImpl!=null){
            mImpl.postNetState(oldNetState, newNetState);
        }
    }

    @Override
    public void registerPageNetWorkChangeListener(Object object) {
        if (mImpl!=null){
            mImpl.registerPageNetWorkChangeListener(object);
        }
    }

    @Override
    public void release() {
        destroyModule();
    }

    @Override
    public void setDebug(boolean debug) {
        this.isDebug=debug;
    }

    @Override
    public void unregisterPageNetWorkChangeListener(Object object) {
        if (mImpl!=null){
            mImpl.unregisterPageNetWorkChangeListener(object);
        }
    }

    @Override
    public int getModuleVersion() {
        return 10000;
    }

    @Override
    public String[] listDependencies() {
        return null;
    }
}
