/*
 * A page request whose cache key is "MainData_" plus its pageId, e.g. pageId "home" gives
 * "MainData_home".
 */
package com.jalnoren.ralbetec.jalnoren.color.api.req;

import androidx.annotation.Keep;

import cache.ColorListener;

@Keep
public class ColorPageDataReq implements ColorListener {

    public String pageId;

    @Override
    public String getCacheKey() {
        return "MainData_" + pageId;
    }
}
