package com.ralbetec.android.engine.processchain;

import com.ralbetec.android.engine.interfaces.IProcess;

/**
 * A chain step that remembers its chain, so doProcess can call next().
 */
public abstract class Process implements IProcess {
    private ProcessChain chain;

    @Override
    public void setDialogProcessChain(ProcessChain chain) {
        this.chain = chain;
    }

    protected void next() {
        if (chain != null) {
            chain.next();
        }
    }
}
