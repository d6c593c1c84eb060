/*
 * Builds one analytics report around an AiolosEvent. Callers set optional param1 and param2 by
 * chaining, then finish with report, startEvent or endEvent, which forward through
 * AiolosSingleThread. A non-empty param2 selects the two-parameter overload; otherwise only param1
 * is sent. onlyOnce makes report consult a static cache shared by all instances, so a given event
 * and parameter pair is sent at most once per process.
 */
package com.jalnoren.analytics.point;

import android.text.TextUtils;

import com.jalnoren.analytics.aiolos.AiolosSingleThread;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * AiolosPoint
 * 数据分析埋点
 *
 */
public class AiolosPoint {

    private AiolosEvent aiolosEvent;
    private String param1;
    private String param2;
    private boolean onlyOnce = false;
    /**
     * Maps each event to the "param1_param2" keys already reported with onlyOnce. Entries are only
     * ever added, never removed.
     */
    private static final Map<AiolosEvent, List<String>> ONCE_CACHE_MAP = new ConcurrentHashMap<>();

    public AiolosPoint(AiolosEvent aiolosEvent) {
        this.aiolosEvent = aiolosEvent;
        addDefault();
    }

    /**
     * Returns this unchanged; the constructor's call to it has no effect.
     */
    private AiolosPoint addDefault() {
        return this;
    }

    public AiolosPoint addParam1(String param1) {
        this.param1 = param1;
        return this;
    }

    public AiolosPoint addParam2(String param2) {
        this.param2 = param2;
        return this;
    }

    public AiolosPoint onlyOnce() {
        this.onlyOnce = true;
        return this;
    }

    /**
     * onlyOnce is not checked here or in endEvent, so timing calls are never de-duplicated.
     */
    public void startEvent() {
        if (TextUtils.isEmpty(param2)) {
            AiolosSingleThread.startEvent(aiolosEvent.getEventCode(), param1);
        } else {
            AiolosSingleThread.startEvent(aiolosEvent.getEventCode(), param1, param2);
        }
    }

    public void endEvent() {
        if (TextUtils.isEmpty(param2)) {
            AiolosSingleThread.endEvent(aiolosEvent.getEventCode(), param1);
        } else {
            AiolosSingleThread.endEvent(aiolosEvent.getEventCode(), param1, param2);
        }
    }

    public void report() {
        if (onlyOnce) {
            // The map is concurrent, but the lookup, the list creation and the add must happen as
            // one step. Without this lock, two threads could both miss the key and both report.
            synchronized (ONCE_CACHE_MAP) {
                List<String> valueList = ONCE_CACHE_MAP.get(aiolosEvent);
                // Nulls become text, so param1 "a" with no param2 gives the key "a_null".
                if (valueList != null && valueList.contains(param1 + "_" + param2)) {
                    return;
                } else {
                    if (valueList == null) {
                        valueList = new ArrayList<>();
                        ONCE_CACHE_MAP.put(aiolosEvent, valueList);
                    }
                    valueList.add(param1 + "_" + param2);
                }
            }
        }
        if (TextUtils.isEmpty(param2)) {
            AiolosSingleThread.recordEvent(aiolosEvent, param1);
        } else {
            AiolosSingleThread.recordEvent(aiolosEvent, param1, param2);
        }
    }
}
