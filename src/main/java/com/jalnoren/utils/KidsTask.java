/*
 * Subclasses implement onRun. doInBackground takes a start time from KidsThreadUtil before onRun
 * and passes it to outputThreadTime once onRun returns.
 */
package com.jalnoren.utils;

import com.jalnoren.utils.thread.KidsThreadUtil;
import com.blankj.utilcode.util.ThreadUtils;

public abstract class KidsTask<T> extends ThreadUtils.SimpleTask<T> {

    @Override
    public T doInBackground() throws Throwable {
        long startTime = KidsThreadUtil.getThreadStartTime();
        T result = onRun();
        KidsThreadUtil.outputThreadTime(startTime);
        return result;
    }

    public abstract T onRun();

}
