/*
 * Samples the main thread's stack whenever one main-looper message runs past fixed thresholds, to
 * find where the UI thread stalls. init installs a Looper printer. On each dispatch it posts one
 * LogRun per threshold onto a private HandlerThread, and the finish line removes the ones that
 * have not run yet. A LogRun that fires captures the main thread stack, groups it in stackMap by
 * the hash of its text, and counts how often it was seen at that threshold. stackMap starts from
 * JSON stored in SpUtil, and LogRun and printStack both use it under the instance lock.
 */
package com.ralbetec.jalnoren;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.jalnoren.utils.KidsGsonUtil;
import com.google.gson.reflect.TypeToken;
import com.ralbetec.android.base.util.SpUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * 监控主线程耗时
 * <p>
 * 1、通过设置 Looper 的 printer，在消息执行前后分别开启、关闭计时器
 * 2、通过子线程，记录消息函数执行期间的函数轨迹
 * <p>
 * 监控流程
 * 1、设置 Looper 的 printer
 * 2、设置 200ms、300ms、500ms、700ms、1000ms、1500ms、3000ms的定时器
 * 3、当超过指定时间时，记录并打印函数调用栈
 * 4、手动调用 printStack 函数，打印出之前已经记录的所有函数栈
 */
public class MainThreadMonitor {
    public static final String TAG = "MainThreadMonitor";
    private static MainThreadMonitor INSTANCE;
    private final Long[] DURATION = new Long[]{
            200L,
            300L,
            500L,
            700L,
            1000L,
            1500L,
            3000L
    };
    /**
     * Every entry in DURATION is at least 80ms, so each sample that fires is also logged at
     * verbose level.
     */
    private final Long autoPrintDuration = 80L; // 达到该耗时自动打印
    private final Map<Long, LogRun> runMap = new HashMap<>();
    private final Handler handler;
    /**
     * Keyed by the stack text's hashCode widened to long. Not final because loadStack may replace
     * it.
     */
    private Map<Long, Stack> stackMap = new HashMap<>();

    public MainThreadMonitor() {
        HandlerThread handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        for (Long aLong : DURATION) {
            runMap.put(aLong, new LogRun(aLong));
        }
        loadStack();
    }

    public static MainThreadMonitor getInstance() {
        if (INSTANCE == null) {
            synchronized (MainThreadMonitor.class) {
                if (INSTANCE == null) {
                    INSTANCE = new MainThreadMonitor();
                }
            }
        }
        return INSTANCE;
    }

    public static void init(Context context) {
        // The Looper writes a line starting with ">>>>> Dispatching" before each message and one
        // starting with "<<<<< Finished" after it; these map to startMonitor and endMonitor.
        // Installing this replaces any printer set on the main looper before.
        context.getMainLooper().setMessageLogging(x -> {
            if (x.startsWith(">>>>> Dispatching")) {
                getInstance().startMonitor();
            }
            if (x.startsWith("<<<<< Finished")) {
                getInstance().endMonitor();
            }

        });
    }

    private void loadStack() {
        String s = SpUtil.getInstance().get(TAG, "");
        // An empty or missing value keeps the empty map, and a parse that yields null is also
        // turned back into an empty map.
        if (!TextUtils.isEmpty(s)) {
            stackMap = KidsGsonUtil.fromJson(s, new TypeToken<Map<Long, Stack>>() {
            }.getType());
            if (stackMap == null) {
                stackMap = new HashMap<>();
            }
        }
    }

    private void saveStack() {
        // Writes the whole map under the same key that loadStack reads, so counts carry over to
        // the next start.
        SpUtil.getInstance().set(TAG, KidsGsonUtil.toJson(stackMap));
    }

    /**
     * 消息执行完毕后，取消对该消息的监控
     */
    public void endMonitor() {
        // Only removes posts that are still pending; a LogRun already running on the monitor
        // thread finishes.
        for (Long aLong : runMap.keySet()) {
            handler.removeCallbacks(runMap.get(aLong));
        }
    }

    /**
     * 调试结束时可以手动调用该函数打印
     */
    public synchronized void printStack() {
        // Sorts a copy of the values, leaving the map untouched. Stacks are ordered by weight,
        // highest first, where weight is the sum of threshold times count. For example, {200=3,
        // 500=1} weighs 1100 and sorts before {1000=1} at 1000.
        List<Stack> values = new ArrayList<>(stackMap.values());
        Collections.sort(values, (o1, o2) -> {
            long accurate1 = 0;
            for (Long aLong1 : o1.countMap.keySet()) {
                accurate1 += aLong1 * o1.countMap.get(aLong1);
            }
            long accurate2 = 0;
            for (Long aLong2 : o2.countMap.keySet()) {
                accurate2 += aLong2 * o2.countMap.get(aLong2);
            }
            return Long.compare(accurate2, accurate1);
        });

        for (Stack value : values) {
            String msg = value.countMap + "\n" + value.log + "\n";
            Timber.tag(TAG).e(msg);
        }
    }

    /**
     * 每次下发消息前调用该函数开始监控
     */
    public void startMonitor() {
        for (Long aLong : runMap.keySet()) {
            // Each threshold gets its own delayed post. A message that runs 650ms lets the 200,
            // 300 and 500ms samples fire before endMonitor removes the rest.
            handler.postDelayed(runMap.get(aLong), aLong);
        }
    }

    /**
     * 收集函数栈的逻辑
     * <p>
     * 在子线程中延时采集主线程的函数栈
     */
    public class LogRun implements Runnable {

        /**
         * The threshold in ms this sample stands for, which is also the delay it was posted with.
         */
        long duration;

        public LogRun(long duration) {
            this.duration = duration;
        }

        @Override
        public void run() {
            Thread mainThread = Looper.getMainLooper().getThread();
            // Read from the monitor thread while the main thread keeps running, so the stack shows
            // what the main thread was doing at that moment.
            StackTraceElement[] stackTrace = mainThread.getStackTrace();
            StringBuilder sBuilder = new StringBuilder();
            for (StackTraceElement s : stackTrace) {
                sBuilder.append(s.toString()).append("\n");
            }
            String log = sBuilder.toString();
            long hashCode = log.hashCode();
            // A stack seen again adds to its existing entry instead of creating a new one.
            synchronized (MainThreadMonitor.this) {
                Stack stack = stackMap.get(hashCode);
                if (stack == null) {
                    stack = new Stack(log);
                    stack.add(duration);
                    stackMap.put(hashCode, stack);
                } else {
                    stack.add(duration);
                }
            }

            if (duration >= autoPrintDuration) {
                Timber.tag(TAG).v("【主线程耗时】" + duration + "ms\n" + log);
            }
        }

    }

    @Keep
    public static class Stack {
        // 函数调用栈打印字符串
        String log;
        // 不同耗时下的出现次数
        Map<Long, Integer> countMap = new HashMap<>();

        public Stack(String log) {
            this.log = log;
        }

        /**
         * Counts one more sighting at this threshold. The first add(200) stores {200=1}, and a
         * second makes it {200=2}.
         */
        public void add(long time) {
            Integer integer = countMap.get(time);
            if (integer == null) {
                countMap.put(time, 1);
            } else {
                countMap.put(time, integer + 1);
            }
        }

    }

}
