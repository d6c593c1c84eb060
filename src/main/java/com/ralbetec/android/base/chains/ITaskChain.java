package com.ralbetec.android.base.chains;

/**
 * Tasks run one after another, each starting when the previous one calls next().
 */
public interface ITaskChain {
    ITaskChain addTask(ITask task);

    void next();

    ITaskChain setTaskCompleteListener(ITaskCompleteListener listener);

    void start();
}
