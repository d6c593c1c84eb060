/*
 * Holds one request id, fixed at construction.
 */
package com.ralbetec.jalnoren.ad.core.bean;

/**
 * 广告回传参数（请求 id 等），随上报一起发送
 */
public class AdTrackInfo {
    private final String requestId;

    public AdTrackInfo(String requestId) {
        this.requestId = requestId;
    }

    public String getRequestId() {
        return requestId;
    }
}
