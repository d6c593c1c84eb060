/*
 * Builds and sends one Sharjah event. The constructor fixes the event, and addParam collects
 * string pairs into a per-instance map. report adds network status and zone, logs the event, then
 * hands it to the analysis executor. In the main process it calls
 * SharjahAssistHelper.customReport; elsewhere it passes JSON-encoded params to ipcReport, which is
 * marked @IPCAnnotation.
 */
package com.jalnoren.analytics.sharjah;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalnoren.helper.BBHelper;
import com.jalnoren.utils.KidsGsonUtil;
import com.jalnoren.utils.KidsNetUtil;
import com.jalnoren.utils.log.KidsLogTag;
import com.jalnoren.utils.log.KidsLogUtil;
import com.jalnoren.utils.sp.KidsSpUtil;
import com.jalnoren.utils.sp.key.SpKey;
import com.jalnoren.utils.thread.KidsThreadUtil;
import com.google.gson.reflect.TypeToken;
import com.ralbetec.android.analysis.helper.SharjahAssistHelper;
import com.ralbetec.android.ipc.annotation.IPCAnnotation;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述：【Analysis】服务的统计点
 */
public class SharjahPoint {

    /**
     * 静态参数
     **/
    private static String sDomain;

    /**
     * 追加参数
     */
    public static void addCommonParam(Map<String, String> params) {
        // A null map is ignored. Otherwise put overwrites any caller-supplied "netStatus" or
        // "zone" value.
        if (params == null) {
            return;
        }

        // 网络状态
        params.put("netStatus", KidsNetUtil.getConnectFlag());
        // 区域码
        params.put("zone", getDomain());
    }

    /**
     * 区域码
     */
    private static String getDomain() {
        // The value is cached once it is non-empty. Until then, every call rereads the stored
        // JSON, tries "Domain" and then "domain", and silently ignores parse errors, so the zone
        // can be null.
        if (TextUtils.isEmpty(sDomain)) {
            String areaDomainJson = (String) KidsSpUtil.get(SpKey.AreaDomainData);

            try {
                Map<String, String> areaDomainMap = KidsGsonUtil.fromJson(areaDomainJson, new TypeToken<Map<String, String>>() {
                }.getType());
                if (areaDomainMap != null) {
                    sDomain = areaDomainMap.get("Domain");

                    if (TextUtils.isEmpty(sDomain)) {
                        sDomain = areaDomainMap.get("domain");
                    }
                }
            } catch (Exception e) {

            }
        }

        return sDomain;
    }

    /**
     * IPC方式调用
     *
     * @param eventId 事件
     * @param params  参数
     */
    @IPCAnnotation
    private static void ipcReport(String eventId, String params) {

        KidsThreadUtil.executeAnalysis(new Runnable() {
            @Override
            public void run() {
                // The JSON string is parsed back into a map on the executor thread before
                // reporting.
                Map<String, String> stringMap = KidsGsonUtil.fromJson(params, new TypeToken<Map<String, String>>() {
                }.getType());
                SharjahAssistHelper.customReport(eventId, stringMap);
            }
        });
    }

    /**
     * 事件类型
     */
    protected SharjahEvent event = null;

    /**
     * 传入自定义参数
     */
    protected final Map<String, String> params = new HashMap<>(5);

    public SharjahPoint(SharjahEvent event) {
        this.event = event;
    }

    /**
     * 链式追加键值对参数
     */
    public SharjahPoint addParam(@NonNull String key, @Nullable Object value) {
        // String.valueOf turns a null value into the text "null", and reusing a key replaces its
        // earlier value.
        params.put(key, String.valueOf(value));
        return this;
    }

    /**
     * The instance's own map is extended and handed to the background task. Calling report again
     * re-adds the common params and sends the map again.
     */
    public void report() {
        // 追加公共参数
        addCommonParam(params);
        // 打印本事件的日志信息
        KidsLogUtil.i(KidsLogTag.ANALYTICS, "【Sharjah】事件Id = %s\n param = %s", event.eventId, params);

        // The branch is chosen on every report by BBHelper.isMainProcess().
        if (BBHelper.isMainProcess()) {
            // 在主进程中函数调用
            KidsThreadUtil.executeAnalysis(new Runnable() {
                @Override
                public void run() {
                    SharjahAssistHelper.customReport(event.eventId, params);
                }
            });
        } else {
            // 跨进程使用IPC调用
            KidsThreadUtil.executeAnalysis(new Runnable() {
                @Override
                public void run() {
                    // The params are serialized inside the task, on the executor thread, not on
                    // the caller's thread.
                    ipcReport(event.eventId, KidsGsonUtil.toJson(params));
                }
            });
        }
    }
}
