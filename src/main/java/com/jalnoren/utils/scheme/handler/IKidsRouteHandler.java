package com.jalnoren.utils.scheme.handler;

import androidx.annotation.NonNull;

/**
 * @Description: Schema 路由处理
 */
public interface IKidsRouteHandler {

    /**
     * 判断是否满足当前处理者
     *
     * @return bool
     */
    boolean pattern(@NonNull String route);

    /**
     * Schema 路由处理
     */
    boolean handle(@NonNull String route);
}
