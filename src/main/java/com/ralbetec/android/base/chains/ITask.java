package com.ralbetec.android.base.chains;

/**
 * One step of a task chain; it must call chain.next() when done.
 */
public interface ITask {
    void execute(ITaskChain chain);
}
