package com.jalnoren.net.cache;

/**
 * A request whose response is cached under getCacheKey() (KidsNetCacheManager).
 */
public interface IReqCacheKey {
    String getCacheKey();
}
