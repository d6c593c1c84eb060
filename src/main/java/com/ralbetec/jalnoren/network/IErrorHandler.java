/*
 * Callback that receives the ErrorEntity describing a failed request.
 */
package com.ralbetec.jalnoren.network;

import com.ralbetec.jalnoren.network.bean.ErrorEntity;

public interface IErrorHandler {
    void onError(ErrorEntity errorEntity);
}
