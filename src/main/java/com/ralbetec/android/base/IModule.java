package com.ralbetec.android.base;

/**
 * A module registered with BBModuleManager under its name; T is the type of its implementation.
 */
public interface IModule<T> {
    String getModuleName();

    int getModuleVersion();

    String desc();

    /**
     * Names of the modules that must be registered before this one is used.
     */
    String[] listDependencies();

    void release();

    Object getIModuleImpl();

    String getHostChannel();

    void setHostChannel(String channel);

    boolean isDebug();

    boolean isNecessary();
}
