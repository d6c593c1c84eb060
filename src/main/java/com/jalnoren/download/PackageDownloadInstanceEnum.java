package com.jalnoren.download;

import com.jalnoren.utils.log.KidsLogTag;

/**
 * The download queues: each has its own PackageDownloadManager, concurrency limit, log tag and
 * persisted queue names. There is one queue.
 */
public enum PackageDownloadInstanceEnum {
    /**
     * Theme, sticker and other content packages.
     */
    PACKAGE_DOWN("PACKAGE_DOWN", 3, KidsLogTag.PACKAGE_DOWN),
    ;

    private final String instanceName;
    private final int maxRequests;
    private final KidsLogTag logTag;

    PackageDownloadInstanceEnum(String instanceName, int maxRequests, KidsLogTag logTag) {
        this.instanceName = instanceName;
        this.maxRequests = maxRequests;
        this.logTag = logTag;
    }

    public String getInstanceName() {
        return instanceName;
    }

    public int getMaxRequests() {
        return maxRequests;
    }

    public KidsLogTag getLogTag() {
        return logTag;
    }
}
