package com.ralbetec.android.engine.interfaces;

/**
 * Runs after the last step of a ProcessChain.
 */
public interface IThenProcess {
    void doProcess();
}
