package com.ralbetec.android.analysis.interfaces;

/**
 * Called when the analysis SDK has flushed on exit; returns whether the exit was handled.
 */
public interface IEasyExitCallBack {
    boolean exitCallBack();
}
