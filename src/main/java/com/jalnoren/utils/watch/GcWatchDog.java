/*
 * Detects frequent garbage collection by keeping a weakly reachable sentinel object registered
 * with a reference queue. When a collection clears the sentinel, its finalizer creates a new one,
 * and the background thread wakes from the queue. The thread counts wake-ups that come less than
 * five seconds after the previous one; once that count reaches ten it posts GC_FREQUENTLY on the
 * bus and starts counting again. start() creates the instance only in test mode, getGcWatchDog()
 * returns it (null otherwise), and interrupted() stops the thread.
 */
package com.jalnoren.utils.watch;

import android.os.SystemClock;

import androidx.annotation.Nullable;

import com.jalnoren.utils.KidsAppUtil;
import com.jalnoren.utils.rxbus.KidsEvent;
import com.jalnoren.utils.rxbus.KidsRxBus;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;

import timber.log.Timber;

/**
 * 功能：GC频率 watchDog 测试包打开
 * <p>
 * 每隔5秒中gc次数大于10次
 */

public class GcWatchDog {

    private final ReferenceQueue<FinalizedObject> mReferenceQueue = new ReferenceQueue<>();

    private static final long MAX_INTERVAL_FINALIZE_TIME = 5 * 1000L;

    private static final long MAX_INTERVAL_FINALIZE_COUNT = 10L;

    private static GcWatchDog sGcWatchDog;

    private Thread finalizeThread;

    /**
     * The field keeps the WeakReference itself reachable so it can be enqueued; the finalizer
     * replaces it for each new sentinel, from the finalizer thread, hence volatile.
     */
    private volatile WeakReference<FinalizedObject> mWeakReference;

    private long lastGcTime = 0;

    private int calculateCount = 0;

    private final AtomicInteger gcCount = new AtomicInteger(0);

    /**
     * 轮训查询
     */
    private void finalizePoll() {
        mWeakReference = new WeakReference<>(new FinalizedObject(), mReferenceQueue);
        finalizeThread = new Thread() {

            @Override
            public void run() {
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND); // 设置线程优先级
                while (!interrupted()) {
                    try {
                        // Blocks until a cleared sentinel reference is enqueued, giving one
                        // wake-up per collection that cleared it.
                        mReferenceQueue.remove();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // The exception clears the interrupt flag, so the loop condition alone
                        // would not end the loop.
                        break;
                    }
                    long intervalTime = SystemClock.uptimeMillis() - lastGcTime;
                    // Wake-ups at 1000, 1400 and 2100 ms add two to the count; a gap of 5000 ms or
                    // more resets it to zero, as on the first pass against lastGcTime 0 unless
                    // uptime is under five seconds.
                    if (intervalTime < MAX_INTERVAL_FINALIZE_TIME) {
                        calculateCount++;
                        Timber.tag("GcWatchDog").d("间隔时间少于5s time = %s", intervalTime);
                    } else {
                        Timber.tag("GcWatchDog").d("间隔时间大于5s，重置次数 当前calculateCount = %s", calculateCount);
                        calculateCount = 0;
                    }
                    lastGcTime = SystemClock.uptimeMillis();
                    // Ten consecutive short gaps, i.e. eleven close wake-ups, are needed before
                    // the event is posted.
                    if (calculateCount >= MAX_INTERVAL_FINALIZE_COUNT) {
                        Timber.tag("GcWatchDog").e("检测到5s内gc大于10次，处理通知");
                        calculateCount = 0;
                        KidsRxBus.post(KidsEvent.GC_FREQUENTLY);
                    }
                }

            }
        };
        finalizeThread.start();
    }

    @Nullable
    public static GcWatchDog getGcWatchDog() {
        return sGcWatchDog;
    }

    public synchronized void interrupted() {
        if (finalizeThread != null) {
            try {
                finalizeThread.interrupt();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each call in test mode builds a new instance and thread; an earlier thread keeps running
     * unless interrupted first.
     */
    public static void start() {
        if (KidsAppUtil.isAppTestMode()) {
            sGcWatchDog = new GcWatchDog();
            sGcWatchDog.finalizePoll();
        }
    }

    private final class FinalizedObject {

        @Override
        protected void finalize() throws Throwable {
            super.finalize();
            Timber.tag("GcWatchDog").d("FinalizedObject#finalize 重新加到引用队列 gcCount = %s", gcCount.getAndIncrement());
            // Re-arms detection with a fresh sentinel on the same queue, so every later collection
            // can be observed too.
            mWeakReference = new WeakReference<>(new FinalizedObject(), mReferenceQueue);
        }
    }
}
