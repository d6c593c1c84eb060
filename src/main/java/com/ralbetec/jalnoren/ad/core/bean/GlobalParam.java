/*
 * Static fields shared by the whole process; a change applies to every reader at once.
 */
package com.ralbetec.jalnoren.ad.core.bean;

/**
 * 广告全局参数
 */
public final class GlobalParam {
    /**
     * Banner 请求失败后再次请求的冷却时间（秒）
     */
    public static int bannerRetryCooldown = 30;

    private GlobalParam() {
    }
}
