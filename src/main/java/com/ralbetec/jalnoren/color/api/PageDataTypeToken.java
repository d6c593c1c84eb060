/*
 * Gson TypeToken for BaseResponse<ColorPageDataResp>, declared as a subclass so the generic
 * argument survives erasure, and it also holds an interceptor reference.
 */
package com.ralbetec.jalnoren.color.api;

import com.google.gson.reflect.TypeToken;
import com.ralbetec.jalnoren.color.api.resp.ColorPageDataResp;
import com.ralbetec.jalnoren.network.BaseResponse;

class PageDataTypeToken extends TypeToken<BaseResponse<ColorPageDataResp>> {
    final DataCheckInterceptor dataCheckInterceptor;

    PageDataTypeToken(final DataCheckInterceptor dataCheckInterceptor) {
        super();
        this.dataCheckInterceptor = dataCheckInterceptor;
    }
}
