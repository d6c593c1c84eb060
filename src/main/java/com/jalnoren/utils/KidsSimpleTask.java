package com.jalnoren.utils;

import com.jalnoren.utils.thread.KidsThreadUtil;
import com.blankj.utilcode.util.ThreadUtils;

/**
 * A task without a result: subclasses implement onRun(). Each run is timed through
 * KidsThreadUtil, like KidsTask.
 */
public abstract class KidsSimpleTask extends ThreadUtils.SimpleTask<Object> {

    @Override
    public Object doInBackground() throws Throwable {
        long startTime = KidsThreadUtil.getThreadStartTime();
        onRun();
        KidsThreadUtil.outputThreadTime(startTime);
        return null;
    }

    /**
     * Nothing to deliver.
     */
    public void onSuccess(Object result) {
    }

    public abstract void onRun();

}
