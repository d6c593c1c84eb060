/*
 * Records ad events as pipe-separated text lines in a bounded in-memory buffer. Each public method
 * names one event and passes the unit and request params to record, which builds the line, appends
 * it under a lock and logs it. drain returns and empties the buffer in one locked step. The
 * AdNativeBean and BAdInfo arguments are accepted but never written into a line; show events keep
 * only code and message.
 */
package com.ralbetec.jalnoren.ad.core.internal.helper;

import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.BAdInfo;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.bean.AdPlacement;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告事件上报记录：每个事件（请求、展示、点击、关闭…）记下广告位、平台、单元与结果，
 * 退出应用时由策略层一次取走
 */
public final class ReportUtil {
    /**
     * When the buffer is full the oldest line is dropped, so at most 500 lines are kept and the
     * oldest events are lost first.
     */
    private static final int MAX_PENDING = 500;
    private static final List<String> PENDING = new ArrayList<>();

    private ReportUtil() {
    }

    private static void record(String event, AdPlacement.AdUnit adUnit, AdParam.Base param, String extra) {
        // Event "request", placement 7, provider P and unit "u1" with no extra gives
        // "request|placement=7|provider=P|unit=u1"; a null param or unit leaves the value after
        // "=" empty.
        String line = event + "|placement=" + (param == null ? "" : param.getPlacementId())
                + "|provider=" + (adUnit == null ? "" : adUnit.getAdProviderType())
                + "|unit=" + (adUnit == null ? "" : adUnit.getUnitId())
                + (extra == null || extra.isEmpty() ? "" : "|" + extra);
        synchronized (PENDING) {
            // Dropping index 0 keeps the remaining lines in insertion order, oldest first.
            if (PENDING.size() >= MAX_PENDING) {
                PENDING.remove(0);
            }
            PENDING.add(line);
        }
        // Logged outside the lock, and the lambda builds its text only when logging is enabled.
        LogUtil.iP(param == null ? "" : param.getPlacementId(), "Report", () -> line);
    }

    /**
     * @return 尚未发送的事件，取出后清空
     */
    public static List<String> drain() {
        synchronized (PENDING) {
            // Copies before clearing, so the caller gets its own list and later records go into
            // the emptied buffer.
            List<String> list = new ArrayList<>(PENDING);
            PENDING.clear();
            return list;
        }
    }

    public static void requestMedia(AdPlacement.AdUnit adUnit, AdParam.Base param) {
        record("requestMedia", adUnit, param, "");
    }

    public static void request(AdPlacement.AdUnit adUnit, AdParam.Base param) {
        record("request", adUnit, param, "");
    }

    public static void showMedia(AdPlacement.AdUnit adUnit, AdParam.Base param, AdNativeBean bean, int code, String message) {
        // The message is appended as given, so a null message shows as "null".
        record("showMedia", adUnit, param, "code=" + code + "|msg=" + message);
    }

    public static void show(AdPlacement.AdUnit adUnit, AdParam.Base param, AdNativeBean bean, int code, String message) {
        record("show", adUnit, param, "code=" + code + "|msg=" + message);
    }

    /**
     * Overload without code or message; it records the same event name as the other showMedia but
     * adds no extra.
     */
    public static void showMedia(AdPlacement.AdUnit adUnit, AdParam.Base param, BAdInfo info) {
        record("showMedia", adUnit, param, "");
    }

    public static void clickMedia(AdPlacement.AdUnit adUnit, AdParam.Base param, BAdInfo info) {
        record("clickMedia", adUnit, param, "");
    }

    public static void closeMedia(AdPlacement.AdUnit adUnit, AdParam.Base param, BAdInfo info) {
        record("closeMedia", adUnit, param, "");
    }

    public static void cacheMedia(AdPlacement.AdUnit adUnit, AdParam.Base param, BAdInfo info) {
        record("cacheMedia", adUnit, param, "");
    }

    public static void completeMedia(AdPlacement.AdUnit adUnit, AdParam.Base param, BAdInfo info) {
        record("completeMedia", adUnit, param, "");
    }

    public static void skipMedia(AdPlacement.AdUnit adUnit, AdParam.Base param, BAdInfo info) {
        record("skipMedia", adUnit, param, "");
    }

    public static void verifyMedia(AdPlacement.AdUnit adUnit, AdParam.Base param, BAdInfo info) {
        record("verifyMedia", adUnit, param, "");
    }
}
