/*
 * Static entry point of the strategy layer. init starts the core SDK and creates one provider per
 * known platform class. getAds fetches placement configs and unit lists from the config server on
 * a worker thread, while getLastAds reads the last accepted response from SharedPreferences. Both
 * go through apply, which replaces the two shared maps that BBaseAd reads via getAdPlacement and
 * getProvider, so an ad load before either succeeds fails with 50002.
 */
package com.ralbetec.jalnoren.ad.strategy.api;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ralbetec.jalnoren.ad.core.AdConfig;
import com.ralbetec.jalnoren.ad.core.AdError;
import com.ralbetec.jalnoren.ad.core.AdProviderType;
import com.ralbetec.jalnoren.ad.core.BaseAdProvider;
import com.ralbetec.jalnoren.ad.core.JalnoRenAd;
import com.ralbetec.jalnoren.ad.core.bean.AdPlacement;
import com.ralbetec.jalnoren.ad.core.common.ThreadHelper;
import com.ralbetec.jalnoren.ad.core.internal.helper.ReportUtil;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 广告策略入口：初始化广告平台、获取并缓存各广告子标的配置与平台单元、前后台状态、退出时上报。
 * 配置来自配置服务器 {@code <config host>/SDKClientConfig/GetAdStrategy}（设置了系统属性 jalnoren.server 时用它作为主机），返回
 * {@code {"code":0,"data":[{"placementId":23,"config":{...BPlacementConfig},"units":[{...AdUnit}]}]}}。
 */
public final class JalnoRenAdStrategy {

    private static final String CONFIG_HOST = "https://api-config.jalnoren.com/";
    private static final String SERVER_PROPERTY = "jalnoren.server";
    private static final String PATH_GET_ADS = "SDKClientConfig/GetAdStrategy";
    private static final String SP_NAME = "JalnoRenAdStrategy";
    private static final String SP_KEY_ADS = "ads_json";

    /**
     * 各平台接入的实现类，按类名加载，缺少的平台跳过
     */
    private static final Map<AdProviderType, String> PROVIDER_CLASSES = new EnumMap<>(AdProviderType.class);

    static {
        // These entries decide which platforms can serve; a unit whose type is missing here, or
        // whose class failed to load, has no provider and is skipped.
        PROVIDER_CLASSES.put(AdProviderType.OWN, "com.ralbetec.jalnoren.ad.own.OwnProvider");
        PROVIDER_CLASSES.put(AdProviderType.IRONSOURCE, "com.ralbetec.jalnoren.ad.ironsource.IronSourceProvider");
        PROVIDER_CLASSES.put(AdProviderType.UNITY_LEVELPLAY, "com.ralbetec.jalnoren.ad.unitylevelplay.UnityLevelPlayProvider");
    }

    private static final Map<AdProviderType, BaseAdProvider> providers = new EnumMap<>(AdProviderType.class);
    /**
     * Volatile and replaced whole by apply, never edited in place, so readers see either the old
     * map or the new complete one.
     */
    private static volatile Map<Integer, BPlacementConfig> placementConfigs = new HashMap<>();
    private static volatile Map<Integer, AdPlacement> adPlacements = new HashMap<>();
    private static final Gson GSON = new Gson();

    private JalnoRenAdStrategy() {
    }

    /**
     * 服务器返回的结构
     */
    private static class AdsResponse {
        /**
         * Gson fills these by field name; apply accepts the response only when code is 0 and data
         * is non-null.
         */
        int code;
        String msg;
        List<PlacementItem> data;
    }

    private static class PlacementItem {
        int placementId;
        BPlacementConfig config;
        List<AdPlacement.AdUnit> units;
    }

    public static void init(Application application, AdConfig adConfig) {
        JalnoRenAd.getInstance().init(application, adConfig);
        synchronized (providers) {
            for (Map.Entry<AdProviderType, String> entry : PROVIDER_CLASSES.entrySet()) {
                // Platforms already created are skipped, so a repeated init only retries those
                // that failed.
                if (providers.containsKey(entry.getKey())) continue;
                try {
                    // Needs a public no-argument constructor; a missing class, a failing
                    // constructor or an exception from the provider's init is logged, and that
                    // platform stays out.
                    BaseAdProvider provider = (BaseAdProvider) Class.forName(entry.getValue()).getConstructor().newInstance();
                    provider.init(application, adConfig);
                    providers.put(entry.getKey(), provider);
                } catch (Exception e) {
                    LogUtil.e(() -> "provider " + entry.getValue() + " unavailable", e);
                }
            }
        }
    }

    public static BaseAdProvider getProvider(AdProviderType type) {
        if (type == null) return null;
        synchronized (providers) {
            return providers.get(type);
        }
    }

    public static AdPlacement getAdPlacement(int placementId) {
        return adPlacements.get(placementId);
    }

    /**
     * @param placementId 广告子标，如 "21"
     */
    public static BPlacementConfig getBPlacementConfig(String placementId) {
        try {
            // A non-numeric id such as "abc" yields null rather than throwing; "21" looks up key
            // 21.
            return placementConfigs.get(Integer.parseInt(placementId));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * 读取上次成功获取并缓存的配置
     */
    public static void getLastAds(Context context, BAdConfigsListener listener) {
        String json = prefs(context).getString(SP_KEY_ADS, "");
        // An empty cache, or a cached string that apply rejects, reports 50002; on success the
        // maps are replaced before the listener gets copies of them.
        if (TextUtils.isEmpty(json) || !apply(json)) {
            if (listener != null) listener.onFail(new AdError(50002));
            return;
        }
        if (listener != null) listener.success(new HashMap<>(placementConfigs), new HashMap<>(adPlacements));
    }

    /**
     * 向配置服务器请求配置，成功后缓存；回调在主线程
     */
    public static void getAds(Context context, BAdConfigsListener listener) {
        Context appContext = context.getApplicationContext();
        ThreadHelper.postWorkHandleThread(() -> {
            String json = null;
            String error;
            // HTTP failures, network errors and a malformed host all arrive as exceptions and
            // become the failure message.
            try {
                json = request();
                error = apply(json) ? null : "bad ad strategy response";
            } catch (Exception e) {
                error = e.toString();
            }
            final String failMessage = error;
            // Only accepted responses are cached, so a failed fetch leaves the earlier cached copy
            // for getLastAds.
            if (failMessage == null) {
                prefs(appContext).edit().putString(SP_KEY_ADS, json).apply();
            }
            // Both outcomes reach the listener on the UI thread; without a listener, only the
            // cache and the maps change.
            ThreadHelper.postUiThread(() -> {
                if (listener == null) return;
                if (failMessage == null) {
                    listener.success(new HashMap<>(placementConfigs), new HashMap<>(adPlacements));
                } else {
                    LogUtil.e(() -> "getAds fail " + failMessage);
                    listener.onFail(new AdError(50002, failMessage, false));
                }
            });
        });
    }

    private static String request() throws Exception {
        AdConfig adConfig = JalnoRenAd.getInstance().getAdConfig();
        String host = System.getProperty(SERVER_PROPERTY);
        if (TextUtils.isEmpty(host)) {
            host = CONFIG_HOST;
        }
        // A slash is added only when the host lacks one, so a host with or without a trailing
        // slash gives a single separator before the path.
        HttpUrl url = HttpUrl.get(host.endsWith("/") ? host + PATH_GET_ADS : host + "/" + PATH_GET_ADS).newBuilder()
                .addQueryParameter("productId", String.valueOf(adConfig.getProductId()))
                .addQueryParameter("channel", adConfig.getChannel() == null ? "" : adConfig.getChannel())
                .addQueryParameter("demoId", String.valueOf(adConfig.isUseDemoIdForApp()))
                .build();
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build();
        try (Response response = client.newCall(new Request.Builder().url(url).get().build()).execute()) {
            // Any non-2xx status, e.g. 404, throws with the message "http 404".
            if (!response.isSuccessful() || response.body() == null) {
                throw new IllegalStateException("http " + response.code());
            }
            return response.body().string();
        }
    }

    /**
     * 解析并替换当前配置
     *
     * @return 解析成功
     */
    private static boolean apply(String json) {
        AdsResponse response;
        try {
            // Only syntax errors are caught here; a JSON null literal parses to null and is
            // rejected below.
            response = GSON.fromJson(json, AdsResponse.class);
        } catch (JsonSyntaxException e) {
            return false;
        }
        if (response == null || response.code != 0 || response.data == null) {
            return false;
        }
        // Built in locals and published only at the end, so a rejected response leaves the current
        // maps untouched.
        Map<Integer, BPlacementConfig> configs = new HashMap<>();
        Map<Integer, AdPlacement> placements = new HashMap<>();
        for (PlacementItem item : response.data) {
            // Null entries are skipped; a repeated placementId overwrites the earlier one in both
            // maps, and a missing config is stored as null.
            if (item == null) continue;
            configs.put(item.placementId, item.config);
            placements.put(item.placementId, toPlacement(item));
        }
        placementConfigs = configs;
        adPlacements = placements;
        return true;
    }

    private static AdPlacement toPlacement(PlacementItem item) {
        // A placement without units gets an empty list, which makes BBaseAd.load fail with 50002.
        return new AdPlacement(item.placementId, item.units == null ? new ArrayList<>() : item.units);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void onForeground() {
        JalnoRenAd.getInstance().getAdConfig().setInBackground(false);
    }

    public static void onBackground() {
        JalnoRenAd.getInstance().getAdConfig().setInBackground(true);
    }

    /**
     * 退出前发送尚未上报的广告事件，完成后回调
     */
    public static void sendDataWhenExit(Context context, Runnable onFinish) {
        // Takes the pending events from ReportUtil and logs their count, then posts onFinish to
        // the UI thread when one is given.
        List<String> events = ReportUtil.drain();
        LogUtil.i(() -> "sendDataWhenExit events=" + events.size());
        if (onFinish != null) {
            ThreadHelper.postUiThread(onFinish);
        }
    }
}
