package com.ralbetec.android.networkchange;

/**
 * Network-state module: pages register to be told of state changes (0 none, 1 wifi, 2 mobile).
 */
public interface IBBNetWorkChange {
    void initModule();

    void destroyModule();

    void postNetState(int oldNetState, int newNetState);

    void registerPageNetWorkChangeListener(Object object);

    void unregisterPageNetWorkChangeListener(Object object);
}
