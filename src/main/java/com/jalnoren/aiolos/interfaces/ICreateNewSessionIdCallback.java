package com.jalnoren.aiolos.interfaces;

/**
 * Told when Aiolos starts a new session.
 */
public interface ICreateNewSessionIdCallback {
    void createNewSessionId(String sessionId);
}
