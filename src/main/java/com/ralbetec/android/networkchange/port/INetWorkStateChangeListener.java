/*
 * Callback a page implements to hear of a network change, with the previous and the new state.
 */
package com.ralbetec.android.networkchange.port;

public interface INetWorkStateChangeListener {
    void netWorkStateChangeCallback(int oldNetWorkState, int newNetWorkState);
}
