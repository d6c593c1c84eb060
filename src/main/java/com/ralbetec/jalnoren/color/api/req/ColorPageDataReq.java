/*
 * Page data request whose cache key is built from its page id, so each page caches apart.
 */
package com.ralbetec.jalnoren.color.api.req;

import androidx.annotation.Keep;

import com.jalnoren.net.cache.IReqCacheKey;

@Keep
public class ColorPageDataReq implements IReqCacheKey {
    public String pageId;

    @Override
    public String getCacheKey() {
        // For example, pageId "home" gives "MainData_home", and a null pageId gives
        // "MainData_null".
        return "MainData_" + pageId;
    }
}
