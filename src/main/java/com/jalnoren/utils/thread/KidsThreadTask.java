/*
 * Wraps a Future, such as the one returned by KidsThreadUtil.executeMoreWithResult, so that
 * callers can cancel the task. cancel forwards its flag to Future.cancel and prints any exception
 * rather than propagating it.
 */
package com.jalnoren.utils.thread;

import java.util.concurrent.Future;

public class KidsThreadTask {

    private Future<?> future;

    public KidsThreadTask(Future<?> future) {
        this.future = future;
    }

    // 如果任务正在执行，调用 cancel(true) 方法会尝试中断该任务的线程。部分工具类中的方法支持在阻塞状态下被中断，比如 Thread.sleep() 、 Object.wait() 以及 InterruptableChannel 中的方法。如果该任务在这些方法中阻塞，或者主动检查了中断标志，那么该任务将因捕获到 InterruptedException 而停止。
    public void cancel(boolean b) {
        try {
            future.cancel(b);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
