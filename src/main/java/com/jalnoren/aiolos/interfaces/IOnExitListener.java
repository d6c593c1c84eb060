package com.jalnoren.aiolos.interfaces;

/**
 * Told when Aiolos has stored the session's data on exit.
 */
public interface IOnExitListener {
    void onExit();
}
