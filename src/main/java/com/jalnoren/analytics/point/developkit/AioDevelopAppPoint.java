/*
 * Reports developer diagnostics through AioDevelopAppPoint events: failed API responses with their
 * URL, and free-form exception messages.
 */
package com.jalnoren.analytics.point.developkit;

import android.text.Html;

import com.jalnoren.analytics.point.AiolosEvent;
import com.jalnoren.analytics.point.AiolosPoint;
import com.jalnoren.utils.KidsNetUtil;

/**
 * 描述：开发者工具相关埋点
 */
public class AioDevelopAppPoint extends AiolosPoint {

    protected AioDevelopAppPoint(AiolosEvent code) {
        super(code);
    }

    public static void apiError(String url, String receive) {
        try {
            // With no connection the method returns early and nothing is reported. Otherwise
            // Html.fromHtml strips the markup from the response; if that throws, the stack trace
            // is printed and the raw text is sent instead.
            if (!KidsNetUtil.isConnect()) {
                return;
            }
            receive = Html.fromHtml(receive).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        new AioDevelopAppPoint(AiolosEvent.API_ERROR)
                .onlyOnce()
                .addParam1(url)
                .addParam2((KidsNetUtil.isConnect() ? "1" : "0") + "-" + receive)
                .report();
    }

    public static void exception(String msg) {
        new AioDevelopAppPoint(AiolosEvent.EXCEPTION)
                .addParam1(msg)
                .report();
    }
}
