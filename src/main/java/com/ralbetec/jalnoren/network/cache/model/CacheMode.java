package com.ralbetec.jalnoren.network.cache.model;

/**
 * How a request uses the cache. DEFAULT follows HTTP cache headers (OkHttp cache); NO_CACHE turns
 * caching off; the others are handled by RxCache on the stream.
 */
public enum CacheMode {
    DEFAULT,
    NO_CACHE,
    FIRSTCACHE,
    FIRSTREMOTE,
    FIRSTREMOTEWITHCACHECHECK,
    ONLYREMOTE,
    ONLYCACHE,
    CACHEANDREMOTE,
    CACHEANDREMOTEDISTINCT,
    SPECIALCACHE
}
