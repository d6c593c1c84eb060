/*
 * Int codes for a bundle's download state, from UNSUPPORT (-1) to WAITING_WIFI (7). It marks int
 * fields but, without @IntDef, does not restrict them.
 */
package com.jalnoren.service.api.asset.bean;

public @interface BundleState {
    /**
     * 不支持
     */
    int UNSUPPORT = -1;
    /**
     * 未下载
     */
    int UNDOWNLOAD = 0;
    /**
     * 准备状态
     */
    int PENDING = 1;
    /**
     * 准备下载
     */
    int START = 2;

    /**
     * 下载中
     */
    int DOWNLOADING = 3;
    /**
     * 下载失败
     */
    int FAILED = 4;
    /**
     * 下载完成
     */
    int COMPLETED = 5;
    int PAUSED = 6;
    int WAITING_WIFI = 7;

}
