package com.ralbetec.jalnoren.analysis.aiolos;

/**
 * App values for the Aiolos module, filled in by the caller of AiolosConfig.init().
 */
public class AiolosCustomConfig {
    public String appKey;
    public String channel;
    public String platform;
    public String platform2;
    public String projectId;
    public String productId;
    public boolean debug;

    public boolean isDebug() {
        return debug;
    }
}
