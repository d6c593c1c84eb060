/*
 * Callback contract that receives a session id string through createNewSessionId.
 */
package com.ralbetec.android.analysis.interfaces;

public interface ICreateNewSessionIdCallback {
    void createNewSessionId(String sessionId);
}
