/*
 * A single instance ties everything together. startup fills AiolosConfig, marks the SDK started
 * and opens a session. Each method that logs something ends in record, which builds a JSON object
 * stamped with the session id, time, network type and a copy of the tags, then queues its text for
 * the writer thread, which appends it to a file. Ids and settings live in the aiolos_sdk
 * SharedPreferences. The context is fetched lazily from BBModuleManager; until it is available,
 * preference reads give "" or 0, writes are dropped, and events are built but not stored.
 */
package com.jalnoren.aiolos;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.google.gson.JsonObject;
import com.jalnoren.aiolos.core.AiolosConfig;
import com.jalnoren.aiolos.core.NetworkStateProvider;
import com.jalnoren.aiolos.interfaces.ICreateNewSessionIdCallback;
import com.jalnoren.aiolos.interfaces.IOnExitListener;
import com.jalnoren.aiolos.util.NetworkTypeUtil;
import com.ralbetec.android.analysis.aiolos.bean.AiolosAnalysisConfigBean;
import com.ralbetec.android.base.BBModuleManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Aiolos analytics SDK core. Keeps the device and user ids, the session and the custom tags, and
 * records every event (with session, time, network and tags) as one JSON line in
 * files/aiolos/events.log, written in order on one background thread. There is no report upload:
 * the records stay on the device. AB tests have no server and answer "" (the caller's default).
 */
public final class Aiolos {

    /**
     * Name of the preference file; every KEY_ constant below is a key in it.
     */
    private static final String PREFS = "aiolos_sdk";
    private static final String KEY_DEVICE_ID = "device_id";
    private static final String KEY_DEVICE_INIT = "device_init_info";
    private static final String KEY_FIRST_START = "first_start_time";
    private static final String KEY_OAID = "oaid";
    private static final String KEY_VAID = "vaid";
    private static final String KEY_AAID = "aaid";
    private static final String KEY_PUSH_TOKEN = "push_token";
    private static final String KEY_PUSH_PLATFORM = "push_platform";
    /**
     * A pause longer than this starts a new session on resume.
     */
    private static final long SESSION_TIMEOUT_MS = 30_000L;
    /**
     * One day in milliseconds: 24*60*60*1000 = 86400000, used by getAppUserType.
     */
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    /**
     * Eager singleton created when the class loads; the private constructor prevents other
     * instances.
     */
    private static final Aiolos INSTANCE = new Aiolos();

    /**
     * One thread runs the queued tasks one at a time in the order they were submitted, so lines
     * reach the file in the order record queued them, and onExit's listener runs after earlier
     * writes.
     */
    private final ExecutorService writer = Executors.newSingleThreadExecutor(r -> new Thread(r, "Aiolos-writer"));
    /**
     * Tags added to every line. A ConcurrentHashMap is used because setters and record may run on
     * different threads; it refuses null values, which is why putTag removes the key instead.
     */
    private final Map<String, String> tags = new ConcurrentHashMap<>();
    /**
     * Start time for each eventId#label key, removed when the matching end is recorded.
     */
    private final Map<String, Long> startTimes = new ConcurrentHashMap<>();
    /**
     * Looked up by "group#layer" in getABTestResult.
     */
    private final Map<String, String> abTestResults = new ConcurrentHashMap<>();

    /**
     * Application context, filled lazily by getContext. It is volatile so that a value set on one
     * thread is seen by the others.
     */
    private volatile Context context;
    /**
     * Lines recorded before the first newSession carry an empty SessionID.
     */
    private volatile String sessionId = "";
    /**
     * 0 means no pause is pending; onPause sets it and onResume clears it.
     */
    private volatile long pauseTime;
    private volatile ICreateNewSessionIdCallback sessionIdCallback;
    /**
     * Set by startup; until then onResume never opens a new session.
     */
    private volatile boolean started;
    private volatile AiolosAnalysisConfigBean.DeviceInitListener deviceInitListener;

    private Aiolos() {
    }

    public static Aiolos getInstance() {
        return INSTANCE;
    }

    // ---------------------------------------------------------------- setup

    /**
     * Starts the SDK: fills the device part of AiolosConfig and opens the first session. The
     * app's configuration object is accepted as is.
     */
    public void startup(Object config) {
        Context ctx = getContext();
        // With no context yet, it returns before setting started, so a later call can try again.
        if (ctx == null) {
            return;
        }
        // Only this config type supplies a device-init listener; any other object leaves the
        // stored listener as it was.
        if (config instanceof AiolosAnalysisConfigBean) {
            deviceInitListener = ((AiolosAnalysisConfigBean) config).getDeviceInitListener();
        }
        NetworkStateProvider.getInstance().setContext(ctx);
        AiolosConfig.packageName = ctx.getPackageName();
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        AiolosConfig.screenWidth = dm.widthPixels;
        AiolosConfig.screenHeight = dm.heightPixels;
        AiolosConfig.osVersion = Build.VERSION.RELEASE;
        AiolosConfig.osSdkVersion = String.valueOf(Build.VERSION.SDK_INT);
        AiolosConfig.deviceModel = Build.MODEL;
        AiolosConfig.deviceType = Build.MANUFACTURER;
        SharedPreferences sp = prefs();
        // Written only once, so the first start time stays fixed across later launches;
        // getAppUserType measures from it.
        if (sp != null && !sp.contains(KEY_FIRST_START)) {
            sp.edit().putLong(KEY_FIRST_START, System.currentTimeMillis()).apply();
        }
        started = true;
        // Each successful startup call opens a fresh session, even if one is already open.
        newSession();
    }

    /**
     * Creates the device id and the device init info (with the install's OpenID) on first use,
     * then hands the info to the config's device-init listener.
     */
    public void initDevice() {
        SharedPreferences sp = prefs();
        // Without a context nothing is created and the listener is not called.
        if (sp == null) {
            return;
        }
        // Runs once per install: after the info is saved, later calls go straight to the listener.
        if (!sp.contains(KEY_DEVICE_INIT)) {
            JsonObject info = new JsonObject();
            // getDeviceid creates and saves the device id here if it is missing. OpenID resolves
            // to the same id, so both fields hold one value.
            info.addProperty("DeviceID", getDeviceid(context));
            info.addProperty("OpenID", getOpenID());
            info.addProperty("InitTime", System.currentTimeMillis());
            info.addProperty("Model", Build.MODEL);
            sp.edit().putString(KEY_DEVICE_INIT, info.toString()).apply();
            record("device_init", "", null, null, null);
        }
        // The listener is called on every initDevice call, not only the first, and receives the
        // stored JSON text.
        AiolosAnalysisConfigBean.DeviceInitListener listener = deviceInitListener;
        if (listener != null) {
            listener.onDeviceInit(getDeviceInitInfo());
        }
    }

    /**
     * Once found, the context is reused. Any exception while fetching it is swallowed and null is
     * returned, so the lookup is retried on the next call.
     */
    private Context getContext() {
        if (context == null) {
            try {
                context = BBModuleManager.getContext().getApplicationContext();
            } catch (Exception ignored) {
                // not set up yet
            }
        }
        return context;
    }

    private SharedPreferences prefs() {
        Context ctx = getContext();
        return ctx == null ? null : ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private String getPref(String key) {
        SharedPreferences sp = prefs();
        return sp == null ? "" : sp.getString(key, "");
    }

    private void putPref(String key, String value) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            // A null value is saved as an empty string.
            sp.edit().putString(key, value == null ? "" : value).apply();
        }
    }

    /**
     * A random UUID per session. The field is set first, so the callback and the session_start
     * line both see the new id.
     */
    private void newSession() {
        sessionId = UUID.randomUUID().toString();
        ICreateNewSessionIdCallback cb = sessionIdCallback;
        if (cb != null) {
            cb.createNewSessionId(sessionId);
        }
        record("session_start", "", null, null, null);
    }

    // ---------------------------------------------------------------- ids

    public String getCurrentSessionId() {
        return sessionId;
    }

    public void setICreateNewSessionIdCallback(ICreateNewSessionIdCallback callback) {
        sessionIdCallback = callback;
    }

    /**
     * synchronized so two first-time callers cannot each generate and save a different id. The id
     * comes from preferences: a dash-free UUID, 32 hex characters, created on first call. Without
     * preferences it returns "" and stores nothing.
     */
    public synchronized String getDeviceid(Context ctx) {
        String id = getPref(KEY_DEVICE_ID);
        if (id.isEmpty() && prefs() != null) {
            id = UUID.randomUUID().toString().replace("-", "");
            putPref(KEY_DEVICE_ID, id);
        }
        return id;
    }

    /**
     * The open id of this install: the device id.
     */
    public String getOpenID() {
        return getDeviceid(context);
    }

    public String getDeviceInitInfo() {
        return getPref(KEY_DEVICE_INIT);
    }

    @SuppressLint("HardwareIds")
    public String getAndroidid(Context ctx) {
        try {
            // Any failure, including a null ctx, gives "" instead of an exception.
            String id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Not readable by apps on current Android versions.
     */
    public String getImei(Context ctx) {
        return "";
    }

    /**
     * Not readable by apps on current Android versions.
     */
    public String getMac(Context ctx) {
        return "";
    }

    public String getOaid() {
        return getPref(KEY_OAID);
    }

    public void setOaid(String oaid) {
        putPref(KEY_OAID, oaid);
    }

    /**
     * Each null argument is stored as "".
     */
    public void setMsaData(String oaid, String vaid, String aaid) {
        putPref(KEY_OAID, oaid);
        putPref(KEY_VAID, vaid);
        putPref(KEY_AAID, aaid);
    }

    /**
     * "1" during the first day after the app's first start, else "0".
     */
    public String getAppUserType() {
        SharedPreferences sp = prefs();
        long first = sp == null ? 0 : sp.getLong(KEY_FIRST_START, 0);
        // The comparison uses the time elapsed since the stored first start: 23 hours gives "1",
        // 25 hours gives "0". A missing first start reads as 0 and also gives "0".
        return first > 0 && System.currentTimeMillis() - first < DAY_MS ? "1" : "0";
    }

    /**
     * "1" until the device has been initialised, else "0".
     */
    public String getDeviceUserType() {
        return getDeviceInitInfo().isEmpty() ? "1" : "0";
    }

    public long getTimeStamp() {
        return System.currentTimeMillis();
    }

    public String getPushToken() {
        return getPref(KEY_PUSH_TOKEN);
    }

    public int getPushTokenPlatform() {
        SharedPreferences sp = prefs();
        return sp == null ? 0 : sp.getInt(KEY_PUSH_PLATFORM, 0);
    }

    public void submitPushToken(String token, int platform) {
        putPref(KEY_PUSH_TOKEN, token);
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putInt(KEY_PUSH_PLATFORM, platform).apply();
        }
        // Only the platform number goes into the line's ID; the token stays in preferences and is
        // not written to the log.
        record("push_token", String.valueOf(platform), null, null, null);
    }

    // ---------------------------------------------------------------- tags

    public void setCS(String key, String value) {
        putTag("cs_" + key, value);
    }

    public void setTag(String alias, String remark) {
        putTag(alias, remark);
    }

    public void setTofKey(String tofKey, String tofValue) {
        putTag("tof_" + tofKey, tofValue);
    }

    public void setGoogleAppInstanceId(String appInstanceId) {
        putTag("google_app_instance_id", appInstanceId);
    }

    public void setHuaweiPromoteInfo(String promoteType, String promoteSource, String promoteData) {
        setHuaweiPromoteInfo(promoteType, promoteSource, promoteData, null);
    }

    public void setHuaweiPromoteInfo(String promoteType, String promoteSource, String promoteData, String promoteExt) {
        putTag("hw_promote_type", promoteType);
        putTag("hw_promote_source", promoteSource);
        putTag("hw_promote_data", promoteData);
        putTag("hw_promote_ext", promoteExt);
    }

    /**
     * Used by every tag setter. A null key is ignored and a null value clears that key. The cs_
     * and tof_ prefixes keep those setters apart from plain setTag aliases.
     */
    private void putTag(String key, String value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            tags.remove(key);
        } else {
            tags.put(key, value);
        }
    }

    public void updateUserTag(long userId, String userCard, Map<String, String> userInfo) {
        JsonObject extra = new JsonObject();
        extra.addProperty("UserID", userId);
        extra.addProperty("UserCard", userCard);
        if (userInfo != null) {
            for (Map.Entry<String, String> e : userInfo.entrySet()) {
                // An entry named UserID or UserCard replaces the value set above, because
                // addProperty overwrites.
                extra.addProperty(e.getKey(), e.getValue());
            }
        }
        record("user_tag", "", null, null, extra);
    }

    public void loginAction(long uid, String userName, int loginType, long zone, long level) {
        JsonObject extra = new JsonObject();
        extra.addProperty("UID", uid);
        extra.addProperty("UserName", userName);
        extra.addProperty("LoginType", loginType);
        extra.addProperty("Zone", zone);
        extra.addProperty("Level", level);
        record("login", "", null, null, extra);
    }

    // ---------------------------------------------------------------- AB tests

    public void requestABTest(String group, String layer) {
        // Only logs the request, with the group as ID and the layer as label; no result is stored.
        record("ab_request", group, layer, null, null);
    }

    public void requestABTestNew(String group, String layer) {
        requestABTest(group, layer);
    }

    /**
     * The variant assigned to the layer; "" when none (no AB server).
     */
    public String getABTestResult(String group, String layer) {
        // Key example: group "g" and layer "l" give "g#l".
        String result = abTestResults.get(group + "#" + layer);
        return result == null ? "" : result;
    }

    public String getABTestResultNew(String group, String layer) {
        return getABTestResult(group, layer);
    }

    // ---------------------------------------------------------------- events

    public void recordEvent(String eventId) {
        record("event", eventId, null, null, null);
    }

    public void recordEvent(String eventId, String label) {
        record("event", eventId, label, null, null);
    }

    public void recordEvent(String eventId, String label, String value) {
        record("event", eventId, label, value, null);
    }

    public void recordEventWithKey(String eventId, String mapKey, String mapValue) {
        // The pair goes under Data; a null key leaves Data empty.
        record("event", eventId, null, null, pairs(mapKey, mapValue, null, null));
    }

    public void recordEventWithKey(String eventId, String mapKey, String mapValue, String key2, String value2) {
        record("event", eventId, null, null, pairs(mapKey, mapValue, key2, value2));
    }

    public void calculateEvent(String eventId) {
        record("calculate", eventId, null, null, null);
    }

    public void calculateEvent(String eventId, String label) {
        record("calculate", eventId, label, null, null);
    }

    public void calculateEvent(String eventId, String label, String value) {
        record("calculate", eventId, label, value, null);
    }

    public void startEvent(String eventId) {
        // Starting the same key again overwrites the earlier time, so the duration counts from the
        // latest start.
        startTimes.put(timerKey(eventId, null), System.currentTimeMillis());
    }

    public void startEvent(String eventId, String label) {
        startTimes.put(timerKey(eventId, label), System.currentTimeMillis());
    }

    public void startEvent(String eventId, String label, String value) {
        // value is not part of the key, so this times the same slot as startEvent(eventId, label).
        startTimes.put(timerKey(eventId, label), System.currentTimeMillis());
    }

    public void startEventWithKey(String eventId, String mapKey, String mapValue) {
        // The timer is keyed by mapKey, the same key endEventWithKey ends on; the values are not
        // kept.
        startTimes.put(timerKey(eventId, mapKey), System.currentTimeMillis());
    }

    public void startEventWithKey(String eventId, String mapKey, String mapValue, String key2, String value2) {
        startTimes.put(timerKey(eventId, mapKey), System.currentTimeMillis());
    }

    public void endEvent(String eventId) {
        endTimed(eventId, null, null, null);
    }

    public void endEvent(String eventId, String label) {
        endTimed(eventId, label, null, null);
    }

    public void endEvent(String eventId, String label, String value) {
        endTimed(eventId, label, value, null);
    }

    public void endEventWithKey(String eventId, String mapKey, String mapValue) {
        endTimed(eventId, mapKey, null, pairs(mapKey, mapValue, null, null));
    }

    public void endEventWithKey(String eventId, String mapKey, String mapValue, String key2, String value2) {
        endTimed(eventId, mapKey, null, pairs(mapKey, mapValue, key2, value2));
    }

    /**
     * Records the event with its duration since the matching start; without a start the duration
     * is 0.
     */
    private void endTimed(String eventId, String label, String value, JsonObject extra) {
        // remove consumes the start, so a second end for the same key records Duration 0. For
        // example, a start at 1000 ms and an end at 3500 ms give Duration 2500.
        Long start = startTimes.remove(timerKey(eventId, label));
        // When the caller passes pairs, Duration is added to that same object.
        JsonObject data = extra == null ? new JsonObject() : extra;
        data.addProperty("Duration", start == null ? 0 : System.currentTimeMillis() - start);
        record("duration", eventId, label, value, data);
    }

    private static String timerKey(String eventId, String label) {
        // eventId "buy" with label null gives "buy#"; with label "x" it gives "buy#x".
        return eventId + "#" + (label == null ? "" : label);
    }

    private static JsonObject pairs(String k1, String v1, String k2, String v2) {
        JsonObject o = new JsonObject();
        if (k1 != null) {
            o.addProperty(k1, v1);
        }
        if (k2 != null) {
            o.addProperty(k2, v2);
        }
        return o;
    }

    public void startTrack(String actionId, String level) {
        record("track", actionId, level, null, null);
    }

    public void startTrack(String actionId, String level, String param) {
        record("track", actionId, level, param, null);
    }

    public void startTrack(String actionId, Map<String, String> params) {
        record("track", actionId, null, null, map(params));
    }

    public void startTrack(String actionId, String level, Map<String, String> params) {
        record("track", actionId, level, null, map(params));
    }

    /**
     * Null params give an empty Data object rather than no Data.
     */
    private static JsonObject map(Map<String, String> params) {
        JsonObject o = new JsonObject();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                o.addProperty(e.getKey(), e.getValue());
            }
        }
        return o;
    }

    public void viewActivating(String viewName) {
        record("view", viewName, null, null, null);
    }

    public void viewActivating(String viewName, String first) {
        record("view", viewName, first, null, null);
    }

    public void enterModule(String moduleName) {
        // Uses the event id "module" so that exitModule's endTimed finds it. The exit line has
        // type duration, ID module and the module name as label.
        startTimes.put(timerKey("module", moduleName), System.currentTimeMillis());
        record("module_enter", moduleName, null, null, null);
    }

    public void exitModule(String moduleName) {
        endTimed("module", moduleName, null, null);
    }

    public void reportCrashFromOutside(String crashType, String code, String reason, String detail) {
        JsonObject extra = new JsonObject();
        extra.addProperty("CrashType", crashType);
        extra.addProperty("Code", code);
        extra.addProperty("Reason", reason);
        extra.addProperty("Detail", detail);
        record("crash", crashType, code, null, extra);
    }

    // ---------------------------------------------------------------- lifecycle

    public void onCreate() {
        record("app_create", "", null, null, null);
    }

    public void onDestory() {
        record("app_destroy", "", null, null, null);
    }

    public void onStart(String className) {
        record("page_start", className, null, null, null);
    }

    public void onStop(String className) {
        record("page_stop", className, null, null, null);
    }

    public void onPause() {
        pauseTime = System.currentTimeMillis();
    }

    /**
     * Back after a pause longer than 30 s: a new session starts.
     */
    public void onResume() {
        // pauseTime is in milliseconds. After a pause at t, a resume at t + 45 s gives 45000 >
        // 30000 and a new session; a resume at t + 20 s keeps the session. A pauseTime of 0 never
        // starts one.
        if (started && pauseTime > 0 && System.currentTimeMillis() - pauseTime > SESSION_TIMEOUT_MS) {
            newSession();
        }
        // Cleared so that a second resume without a pause does not start another session.
        pauseTime = 0;
    }

    /**
     * Writes everything recorded so far, then tells the listener (on the writer thread).
     */
    public void onExit(IOnExitListener listener) {
        record("app_exit", "", null, null, null);
        // The listener task is queued after app_exit's write on the same single thread, so it runs
        // only after every write queued before it. Without a context the line is dropped, but the
        // listener still runs.
        writer.execute(() -> {
            if (listener != null) {
                listener.onExit();
            }
        });
    }

    // ---------------------------------------------------------------- storage

    private void record(String type, String id, String label, String value, JsonObject extra) {
        // The line is built even without a context; the check for one comes at the end.
        final JsonObject line = new JsonObject();
        line.addProperty("Type", type);
        line.addProperty("ID", id);
        if (label != null) {
            line.addProperty("Label", label);
        }
        if (value != null) {
            line.addProperty("Value", value);
        }
        if (extra != null) {
            line.add("Data", extra);
        }
        // Session, time and network are read at call time, not when the writer runs.
        line.addProperty("SessionID", sessionId);
        line.addProperty("Time", System.currentTimeMillis());
        line.addProperty("Net", NetworkTypeUtil.getNetworkType(NetworkStateProvider.getInstance().getContext()));
        // Tags are copied into this line now, so later tag changes do not affect lines already
        // queued.
        if (!tags.isEmpty()) {
            JsonObject t = new JsonObject();
            for (Map.Entry<String, String> e : tags.entrySet()) {
                t.addProperty(e.getKey(), e.getValue());
            }
            line.add("Tags", t);
        }
        final Context ctx = getContext();
        if (ctx == null) {
            return;
        }
        // Only the finished string is handed to the writer thread.
        writer.execute(() -> append(ctx, line.toString()));
    }

    private static void append(Context ctx, String line) {
        File dir = new File(ctx.getFilesDir(), "aiolos");
        // If the directory is missing and cannot be created, the line is dropped.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        // The file is opened in append mode and closed for each line, so every write lands at the
        // end and nothing stays buffered; each event is one line ended by a newline.
        try (Writer w = new OutputStreamWriter(new FileOutputStream(new File(dir, "events.log"), true),
                StandardCharsets.UTF_8)) {
            w.write(line);
            w.write('\n');
        } catch (Exception ignored) {
            // analytics must never break the app
        }
    }
}
