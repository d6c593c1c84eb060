/*
 * Runs queued UI tasks on the main thread, one each time its message queue goes idle, so they wait
 * until pending messages have been handled. Tasks run in the order they were added, and
 * addUiTaskOnce keeps at most one copy of a task. A single shared IdleHandler takes the head of
 * the list on each idle pass.
 */
package com.jalnoren.utils;

import android.os.Looper;
import android.os.MessageQueue;

import com.jalnoren.utils.thread.KidsThreadUtil;

import java.util.concurrent.CopyOnWriteArrayList;

public class KidsUIManager {

    private static MessageQueue.IdleHandler idleHandler;

    public interface KidsUiTask extends Runnable {

    }

    private static final CopyOnWriteArrayList<KidsUiTask> uiTasks = new CopyOnWriteArrayList<>();

    public static void addUiTask(KidsUiTask uiTask) {
        KidsThreadUtil.executeMain(() -> {
            uiTasks.add(uiTask);
            runUiTasks();
        });
    }

    /**
     * 确保任务在队列中只有一个
     *
     * @param uiTask
     */
    public static void addUiTaskOnce(KidsUiTask uiTask) {
        // The removal and the add run together on the main thread. List removal
        // matches by equals().
        KidsThreadUtil.executeMain(() -> {
            removeUiTask(uiTask);
            uiTasks.add(uiTask);
            runUiTasks();
        });
    }

    public static void removeUiTask(KidsUiTask uiTask) {
        if (uiTask != null) {
            uiTasks.remove(uiTask);
        }
    }

    /**
     * Removing the handler before adding it keeps the one shared handler from being registered
     * twice. The handler returns true while tasks remain, so the queue keeps calling it, one task
     * per idle pass.
     */
    private static void runUiTasks() {
        if (idleHandler == null) {
            idleHandler = () -> {
                if (!uiTasks.isEmpty()) {
                    KidsUiTask uiTask = null;
                    // In test mode a failing task goes to exitError; otherwise its exception
                    // escapes the idle handler.
                    if (KidsAppUtil.isAppTestMode()) {
                        try {
                            uiTask = uiTasks.get(0);
                            uiTask.run();
                        } catch (Exception e) {
                            AppUtil.getDefault().exitError(e);
                        }
                    } else {
                        uiTask = uiTasks.get(0);
                        uiTask.run();
                    }
                    uiTasks.remove(uiTask);
                }
                return !uiTasks.isEmpty();
            };
        }
        Looper.myQueue().removeIdleHandler(idleHandler);
        Looper.myQueue().addIdleHandler(idleHandler);
    }

    /**
     * Waits for one idle pass of the queue of the thread that mainAsync runs on, then posts the
     * runnable through mainAsync instead of running it inside the idle callback. Returning false
     * removes this one-shot handler.
     */
    public static void scheduleIdleTask(Runnable runnable) {
        KidsThreadUtil.mainAsync(() -> Looper.myQueue().addIdleHandler(() -> {
            KidsThreadUtil.mainAsync(runnable);
            return false;
        }));
    }

}
