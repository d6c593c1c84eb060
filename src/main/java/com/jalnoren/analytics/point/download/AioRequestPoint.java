/*
 * Reports request failures. A static set of URLs is shared by both methods, so a given URL
 * produces at most one event while the class is loaded, whichever method sees it first.
 */
package com.jalnoren.analytics.point.download;

import com.jalnoren.analytics.point.AiolosEvent;
import com.jalnoren.analytics.point.AiolosPoint;

import java.util.HashSet;

/**
 * 描述：请求失败统计，每个地址只上报一次
 */
public class AioRequestPoint extends AiolosPoint {

    protected AioRequestPoint(AiolosEvent code) {
        super(code);
    }

    private static final HashSet<String> errorUrlMap = new HashSet<>();

    public static void submitCdnError(String cdnUrl, String errorMsg) {
        // The check and the insert happen under one lock, so two threads failing on the same URL
        // cannot both get through. The report itself is sent after the lock is released.
        synchronized (errorUrlMap) {
            if (errorUrlMap.contains(cdnUrl)) {
                return;
            } else {
                errorUrlMap.add(cdnUrl);
            }
        }
        new AioRequestPoint(AiolosEvent.REQUEST_CDN_SERVICE_FAILURE_ANALYTICS).addParam1(cdnUrl).addParam2(errorMsg).report();
    }

    public static void submitError(String url, String errorMsg) {
        synchronized (errorUrlMap) {
            if (errorUrlMap.contains(url)) {
                return;
            } else {
                errorUrlMap.add(url);
            }
        }
        new AioRequestPoint(AiolosEvent.REQUEST_SERVICE_FAILURE_ANALYTICS).addParam1(url).addParam2(errorMsg).report();
    }

}
