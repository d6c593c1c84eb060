/*
 * Sends a route string through a fixed, ordered handler chain built once in the static block:
 * DeeplinkProxyHandler, JalnoRenRouteHandler, then HttpRouteHandler. A handler claims a route
 * through pattern and processes it through handle, which reports success. dispatch tries every
 * claiming handler until one succeeds; go uses only the first claimant and turns its exceptions
 * into false.
 */
package com.jalnoren.utils.scheme;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.jalnoren.utils.log.KidsLogTag;
import com.jalnoren.utils.log.KidsLogUtil;
import com.jalnoren.utils.scheme.handler.JalnoRenRouteHandler;
import com.jalnoren.utils.scheme.handler.DeeplinkProxyHandler;
import com.jalnoren.utils.scheme.handler.HttpRouteHandler;
import com.jalnoren.utils.scheme.handler.IKidsRouteHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Schema 路由工具类
 */
public class KidsRouteUtil {
    private KidsRouteUtil(){}
    private static final List<IKidsRouteHandler> sHandlerList = new ArrayList<>();

    static {
        // Order decides precedence: an https route reaches HttpRouteHandler only if the earlier
        // two handlers do not claim it.
        sHandlerList.add(new DeeplinkProxyHandler());
        sHandlerList.add(new JalnoRenRouteHandler());
        sHandlerList.add(new HttpRouteHandler());
    }

    public static boolean dispatch(String route) {
        KidsLogUtil.d(KidsLogTag.Scheme, "Route Dispatch: %s", route);
        ArrayList<IKidsRouteHandler> handlers = new ArrayList<>(sHandlerList);
        for (IKidsRouteHandler handler : handlers) {
            if (!handler.pattern(route)) {
                continue;
            }
            if (handler.handle(route)) {
                return true;
            }
        }
        return false;
    }

    @Nullable
    private static IKidsRouteHandler getHandler(String route) {
        // Null or empty routes find no handler, so go returns false without calling any.
        if (TextUtils.isEmpty(route)) {
            return null;
        }

        for (IKidsRouteHandler handler : sHandlerList) {
            if (handler.pattern(route)) {
                return handler;
            }
        }

        return null;
    }

    public static boolean go(String route) {
        IKidsRouteHandler handler = getHandler(route);
        if (handler == null) {
            return false;
        }

        try {
            return handler.handle(route);
        } catch (Exception e) {
            KidsLogUtil.printStackTrace(e);
            return false;
        }
    }

}
