package com.ralbetec.android.base.chains;

/**
 * A queue of task chains run one after another.
 */
public interface IMultiTaskChain {
    IMultiTaskChain addMultiTask(ITaskChain taskChain);

    IMultiTaskChain addMultiTaskToLocation(int location, ITaskChain taskChain);

    IMultiTaskChain addTask(ITask task);

    IMultiTaskChain addTaskToLocation(int location, ITask task);

    void next();

    IMultiTaskChain setTaskCompleteListener(ITaskCompleteListener listener);

    void start();
}
