/*
 * Runs its tasks in the order they were added, one task at a time. next() removes the head task
 * and calls execute with this chain; the chain only moves on when next() is called again, so a
 * task must call it when it is done. Once no tasks are left, the chain fires its listener,
 * releases itself and calls next() on the MultiTaskChainManager singleton. This happens even for a
 * chain that was started alone.
 */
package com.ralbetec.android.base.chains;

import androidx.annotation.Keep;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 串连多个task，按顺序依次执行
 */
@Keep
public class TaskChain implements ITaskChain {

    /**
     * Tasks waiting to run, each wrapped in a TaskWrapper. release sets this to null once the
     * chain completes.
     */
    private List<TaskWrapper> taskList;
    private ITaskCompleteListener completeCallback;

    public TaskChain() {
        taskList = new CopyOnWriteArrayList<>();
    }

    @Override
    public ITaskChain addTask(ITask task) {
        if (task != null) {
            // Null tasks are ignored.
            taskList.add(new TaskWrapper(task));
        }
        return this;
    }

    @Override
    public void next() {
        if (taskList == null || taskList.isEmpty()) {
            if (completeCallback != null) {
                completeCallback.onCompleted();
            }
            release();
            // This hands control to the next queued chain; if the manager's queue is empty, the
            // manager's own listener fires.
            MultiTaskChainManager.getInstance().next();
            return;
        }
        ITask task = getNextTask();
        if (task != null) {
            // Passes this chain so the task can call next() to continue.
            task.execute(this);
        } else {
            // A wrapper with no task is skipped.
            next();
        }
    }

    @Override
    public ITaskChain setTaskCompleteListener(ITaskCompleteListener listener) {
        this.completeCallback = listener;
        return this;
    }

    @Override
    public void start() {
        next();
    }

    private ITask getNextTask() {
        if (taskList == null || taskList.isEmpty()) {
            return null;
        }
        // Removes the head, so each task runs at most once.
        TaskWrapper wrapper = taskList.remove(0);
        if (wrapper != null) {
            return wrapper.getTask();
        } else {
            return null;
        }
    }

    private void release() {
        if (taskList != null) {
            taskList.clear();
            taskList = null;
        }
        completeCallback = null;
    }
}
