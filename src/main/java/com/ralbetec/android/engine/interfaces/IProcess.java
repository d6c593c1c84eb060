package com.ralbetec.android.engine.interfaces;

import com.ralbetec.android.engine.processchain.ProcessChain;

/**
 * One step of a ProcessChain; it continues the chain by calling next() on it.
 */
public interface IProcess {
    void setDialogProcessChain(ProcessChain chain);

    void doProcess();
}
