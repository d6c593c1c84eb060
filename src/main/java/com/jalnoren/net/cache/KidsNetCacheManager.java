/*
 * Stores network data on disk in a netCache folder under the app's files directory, through a
 * CacheDiskUtils opened on first use, and reads it back as objects via Gson. With plain string
 * keys, objects are stored as JSON bytes; with IReqCacheKey keys, they are stored as JSON strings.
 * A read must use the same key form as its write. The async variants do the same work on a
 * KidsThreadUtil worker, and getDataAsync posts its result back to the main thread. Failures are
 * caught and printed, so reads return null or an empty string instead of throwing.
 */
package com.jalnoren.net.cache;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.jalnoren.analytics.point.developkit.AioDevelopAppPoint;
import com.jalnoren.service.api.base.ModuleCallBack;
import com.jalnoren.utils.KidsGsonUtil;
import com.jalnoren.utils.crash.ExceptionManager;
import com.jalnoren.utils.log.KidsLogUtil;
import com.jalnoren.utils.thread.KidsThreadUtil;
import com.ralbetec.android.base.BBModuleManager;
import com.blankj.utilcode.util.CacheDiskUtils;

import java.io.File;
import java.lang.reflect.Type;

import timber.log.Timber;

/**
 * @Desc 网络落地数据缓存
 */
public class KidsNetCacheManager {

    /**
     * Created on first use in getInstance, with double-checked locking on the class.
     */
    private static KidsNetCacheManager INSTANCE;

    private KidsNetCacheManager() {
    }

    private CacheDiskUtils cacheManager;

    /**
     * The disk cache is opened on first use, creating the netCache directory first if needed, and
     * reused for every later call.
     */
    private CacheDiskUtils getCacheManager() {
        if (cacheManager != null) {
            return cacheManager;
        }
        File rootFile = new File(BBModuleManager.getContext().getFilesDir() + "/netCache");
        if (!rootFile.exists()) {
            rootFile.mkdirs();
        }
        cacheManager = CacheDiskUtils.getInstance(rootFile);
        return cacheManager;
    }

    public static KidsNetCacheManager getInstance() {
        if (INSTANCE == null) {
            synchronized (KidsNetCacheManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new KidsNetCacheManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * On an exception this returns an empty string, not defaultValue.
     */
    private String getString(@NonNull String key, String defaultValue) {
        try {
            return getCacheManager().getString(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private void putString(@NonNull String key, String value) {
        try {
            getCacheManager().put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearAll() {
        try {
            getCacheManager().clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void delete(String cacheKey) {
        try {
            getCacheManager().remove(cacheKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On an exception this returns null, whatever defaultValue was given.
     */
    public byte[] getByte(@NonNull String key, byte[] defaultValue) {
        try {
            return getCacheManager().getBytes(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取对象数据
     */
    public <T> T getData(String key, Type tClass) {
        // Empty or null keys are rejected before the disk is touched.
        if (TextUtils.isEmpty(key)) {
            Timber.e("getData 无效key");
            return null;
        }
        try {
            byte[] readBytes = getByte(key, null);
            if (readBytes == null) {
                return null;
            }
            // Bytes are decoded with the platform default charset, the same one saveData(String,
            // Object) uses to encode them.
            String reqData = new String(readBytes);
            return KidsGsonUtil.fromJson(reqData, tClass);
        } catch (Exception e) {
            e.printStackTrace();
            // Read or parse errors are reported as a developer analytics point with the stack
            // trace, and null is returned.
            AioDevelopAppPoint.apiError("Cache获取错误", ExceptionManager.buildThrowableStack(e));
        }
        return null;
    }

    /**
     * 异步获取对象数据，结果在主线程回调
     */
    public <T> void getDataAsync(IReqCacheKey key, Type tClass, @NonNull ModuleCallBack<T> callBack) {
        // An invalid key triggers the callback at once on the caller's thread with null, without
        // switching threads.
        if (key == null || TextUtils.isEmpty(key.getCacheKey())) {
            Timber.e("getData 无效reqKey");
            callBack.onResult(null);
            return;
        }
        KidsThreadUtil.executeMore(() -> {
            // Because key is an IReqCacheKey, this calls the string-based overload, not the
            // byte-based getData(String, Type).
            T data = getData(key, tClass);
            KidsThreadUtil.executeMain(() -> {
                callBack.onResult(data);
            });
        }, "NetCache#getDataAsync");
    }

    /**
     * 判断某个key是否有有效数据
     */
    public boolean hasData(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        try {
            byte[] readBytes = getByte(key, null);
            // A zero-length entry counts as no data, the same as a missing one.
            return readBytes != null && readBytes.length != 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void putByte(@NonNull String key, byte[] value) {
        try {
            getCacheManager().put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 保存对象数据缓存
     */
    public void saveData(String key, Object object) {
        if (TextUtils.isEmpty(key)) {
            Timber.e("saveData 无效key");
            return;
        }
        try {
            String data = KidsGsonUtil.toJson(object);
            // Stored as bytes; read it back with getData(String, Type) or getByte.
            putByte(key, data.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 异步保存对象数据缓存
     */
    public void saveDataAsync(String key, Object object) {
        // There is no key check here; saveData rejects an empty key later, on the worker thread.
        KidsThreadUtil.executeMore(() -> saveData(key, object), "NetCache#saveDataAsync");
    }

    /**
     * 异步保存对象数据缓存
     */
    public void saveDataAsync(IReqCacheKey key, Object object) {
        if (key == null || TextUtils.isEmpty(key.getCacheKey())) {
            Timber.e("saveData 无效reqKey");
            return;
        }
        // The key is checked on the caller's thread before scheduling, and the write happens later
        // on a worker thread.
        KidsThreadUtil.executeMore(() -> saveData(key, object), "NetCache#saveDataAsync");
    }

    public void saveData(IReqCacheKey key, Object object) {
        if (key == null || TextUtils.isEmpty(key.getCacheKey())) {
            Timber.e("saveData 无效reqKey");
            return;
        }
        try {
            String reqData = KidsGsonUtil.toJson(object);
            // Stored as a string under key.getCacheKey(). In this class, only
            // getData(IReqCacheKey, Type) reads this form back.
            putString(key.getCacheKey(), reqData);
        } catch (Exception e) {
            KidsLogUtil.printStackTrace(e);
        }
    }

    /**
     * 获取对象数据
     */
    public <T> T getData(IReqCacheKey key, Type tClass) {
        if (key == null || TextUtils.isEmpty(key.getCacheKey())) {
            Timber.e("getData 无效reqKey");
            return null;
        }
        try {
            // A missing entry gives null. A read exception gives an empty string, which is then
            // passed to Gson.
            String reqData = getString(key.getCacheKey(), null);
            if (reqData == null) {
                return null;
            }
            return KidsGsonUtil.fromJson(reqData, tClass);
        } catch (Exception e) {
            KidsLogUtil.printStackTrace(e);
        }
        return null;
    }

}
