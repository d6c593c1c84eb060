/*
 * Runs IProcess steps in order: addChain hands each step this chain, process starts the first, and
 * each step must call next to move on; after the last step the then-callback runs, if set. A step
 * that never calls next halts the chain.
 */
package com.ralbetec.android.engine.processchain;

import com.ralbetec.android.engine.interfaces.IProcess;
import com.ralbetec.android.engine.interfaces.IThenProcess;

import java.util.ArrayList;
import java.util.List;

public class ProcessChain {
    public final List<IProcess> chains = new ArrayList<>();
    private int position;
    private IThenProcess mThenProcess;


    public ProcessChain addChain(IProcess process) {
        process.setDialogProcessChain(this);
        chains.add(process);
        return this;
    }

    public void next() {
        // position rises before the bound check, so a next call after the end runs the
        // then-callback again.
        ++position;
        if (position < chains.size()) {
            chains.get(position).doProcess();
        } else {
            if (mThenProcess != null) {
                mThenProcess.doProcess();
            }
        }
    }

    public void process() {
        if (!chains.isEmpty()) {
            position = 0;
            IProcess firstProcess = chains.get(position);
            firstProcess.doProcess();
        }
    }

    public void termination() {
        position = 0;
        chains.clear();
        mThenProcess = null;
    }

    public ProcessChain then(IThenProcess mProcess) {
        mThenProcess = mProcess;
        return this;
    }
}
