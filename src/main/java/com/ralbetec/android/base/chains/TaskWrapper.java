/*
 * Holder of one queued ITask, fixed when it is constructed; the constructor accepts any value,
 * null included.
 */
package com.ralbetec.android.base.chains;

/**
 * Holds one queued task.
 */
public class TaskWrapper {
    private final ITask task;

    public TaskWrapper(ITask task) {
        this.task = task;
    }

    public ITask getTask() {
        return task;
    }
}
