/*
 * Claims routes on the JalnoRen scheme and passes them to WebViewManager, whose JSON reply decides
 * success: only status 1 counts as handled.
 */
package com.jalnoren.utils.scheme.handler;

import androidx.annotation.NonNull;

import com.jalnoren.service.api.webview.WebViewManager;
import com.jalnoren.utils.log.KidsLogUtil;
import com.jalnoren.utils.scheme.SchemeType;

import org.json.JSONObject;

/**
 * JalnoRen 路由处理
 */
public class JalnoRenRouteHandler implements IKidsRouteHandler {

    @Override
    public boolean pattern(@NonNull String route) {
        return route.startsWith(SchemeType.JalnoRen.getScheme());
    }

    @Override 
    public boolean handle(@NonNull String route) {
        try {
            String protocol = WebViewManager.get().openWebViewProtocol(route);
            JSONObject jsonObject = new JSONObject(protocol);
            // A missing status reads as 0 and counts as failure; an unparsable reply throws into
            // the catch, which also returns false.
            int status = jsonObject.optInt("status");
            return status == 1;
        } catch (Exception e) {
            KidsLogUtil.printStackTrace(e);
            return false;
        }
    } 
}
