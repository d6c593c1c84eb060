/*
 * Singleton queue of TaskChains that run strictly one after another. next() removes the head chain
 * and calls its next(). When a TaskChain runs out of tasks, it calls
 * MultiTaskChainManager.getInstance().next(), which starts the following chain. When the queue is
 * empty, the completion listener fires and release drops both the list and the listener. Chains
 * and the listener must therefore be set before start(), and each full run needs the listener set
 * again.
 */
package com.ralbetec.android.base.chains;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 串连多个TaskChain
 * 可以将多个TaskChain串连起来，依次有序执行
 */
public class MultiTaskChainManager implements IMultiTaskChain {
    private List<ITaskChain> taskChainList;
    private ITaskCompleteListener completeCallback;

    /**
     * Private constructor: the only instance comes from SingletonHolder.
     */
    private MultiTaskChainManager() {
        createList();
    }

    @Override
    public IMultiTaskChain addMultiTask(ITaskChain taskChain) {
        if (taskChain != null) {
            // release sets the list to null, so each add method recreates it first.
            createList();
            taskChainList.add(taskChain);
        }
        return this;
    }

    @Override
    public IMultiTaskChain addMultiTaskToLocation(int location, ITaskChain taskChain) {
        if (taskChain != null) {
            createList();
            // Same index rules as List.add(int, E): a location beyond size() throws
            // IndexOutOfBoundsException.
            taskChainList.add(location, taskChain);
        }
        return this;
    }

    @Override
    public IMultiTaskChain addTask(ITask task) {
        if (task != null) {
            createList();
            // A single task is wrapped in a new one-task chain, so it takes its own turn in the
            // queue.
            taskChainList.add(new TaskChain().addTask(task));
        }
        return this;
    }

    @Override
    public IMultiTaskChain addTaskToLocation(int location, ITask task) {
        if (task != null) {
            createList();
            taskChainList.add(location, new TaskChain().addTask(task));
        }
        return this;
    }

    @Override
    public void next() {
        // This runs after the last chain has finished. The listener is called before release
        // clears it.
        if (taskChainList == null || taskChainList.isEmpty()) {
            if (completeCallback != null) {
                completeCallback.onCompleted();
            }
            release();
            return;
        }
        // Removes the head chain. The chain runs later, so the queue only moves on when that chain
        // finishes and calls back in here.
        ITaskChain taskChain = getNextTask();
        if (taskChain != null) {
            taskChain.next();
        } else {
            // A null chain is skipped and the next one is tried.
            next();
        }
    }

    @Override
    public IMultiTaskChain setTaskCompleteListener(ITaskCompleteListener listener) {
        this.completeCallback = listener;
        return this;
    }

    @Override
    public void start() {
        next();
    }

    /**
     * Counts chains still waiting; the chain that is running has already been removed.
     */
    public int size() {
        if (taskChainList != null) {
            return taskChainList.size();
        }
        return 0;
    }

    public static MultiTaskChainManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The holder class makes sure the instance is created on the first getInstance call.
     */
    private static class SingletonHolder {
        private static final MultiTaskChainManager INSTANCE = new MultiTaskChainManager();
    }

    private void createList() {
        if (taskChainList == null) {
            taskChainList = new CopyOnWriteArrayList<>();
        }
    }

    private ITaskChain getNextTask() {
        if (taskChainList == null || taskChainList.isEmpty()) {
            return null;
        }
        ITaskChain chain = taskChainList.remove(0);
        if (chain != null) {
            return chain;
        } else {
            return null;
        }
    }

    /**
     * After this, the manager is empty and has no listener, but it can take new chains.
     */
    private void release() {
        if (taskChainList != null) {
            taskChainList.clear();
            taskChainList = null;
        }
        completeCallback = null;
    }
}
