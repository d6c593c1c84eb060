/*
 * Wraps the SpUtil store behind typed ISpKey keys, each naming a file, a key and a default value.
 * Writes pick a storage method from the runtime class of the value, and reads pick one from the
 * class of the default value. Any other class is stored as JSON text and parsed back with Gson.
 * Every call first gets the per-file store through getInstance, which on failure reports through
 * errorCallBack, reruns init and retries. init loads BBSpAvatars once; a failed load clears the
 * flag so a later call can try again.
 */
package com.jalnoren.utils.sp;

import java.util.List;
import kotlin.Pair;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalnoren.utils.ActivityManager;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.KidsAppUtil;
import com.jalnoren.utils.KidsGsonUtil;
import com.jalnoren.utils.KidsToastUtil;
import com.jalnoren.utils.log.KidsLogUtil;
import com.jalnoren.utils.thread.KidsThreadUtil;
import com.google.gson.reflect.TypeToken;
import com.ralbetec.android.base.util.SpUtil;
import com.ralbetec.android.spavatars.library.BBSpAvatars;

import java.lang.reflect.Type;

/**
 * SharedPreferences 操作封装
 */
public class KidsSpUtil {

    /**
     * Set before BBSpAvatars is loaded, so a nested or repeat call to init skips the load; it is
     * cleared again only when the load throws an Exception.
     */
    private static boolean hasInit;
    /**
     * Optional sink for failure reports from getInstance and init; while it is null, those
     * failures are only logged.
     */
    public static ErrorCallBack errorCallBack;

    public static void set(ISpKey spKey, @NonNull Object value) {
        set(spKey, "", value);
    }

    public static void setAsync(ISpKey spKey, @NonNull Object value) {
        // The write runs through KidsThreadUtil.executeMmkvSet, tagged with "KidsSpUtil#set2" plus
        // the key, so a caller must not expect the value to be stored when this returns.
        KidsThreadUtil.executeMmkvSet(() -> set(spKey, value), "KidsSpUtil#set2" + spKey.getKey());
    }

    public static void setErrorCallBack(ErrorCallBack errorCallBack) {
        KidsSpUtil.errorCallBack = errorCallBack;
    }

    public static <T> T get(ISpKey spKey, String extra, Type type) {
        try {
            // Because catchFormat is true, the inner call returns the default on its own errors;
            // this catch returns null only for anything thrown outside it.
            return get(spKey, extra, spKey.getDefaultValue(), type, true);
        } catch (Exception e) {
            KidsLogUtil.printStackTrace(e);
            return null;
        }
    }

    public static <T> T getWithException(ISpKey spKey, Type type) throws Exception {
        // Passes catchFormat false, so a parse or store failure reaches the caller instead of
        // becoming the default value.
        return get(spKey, null, spKey.getDefaultValue(), type, false);
    }

    public static boolean has(ISpKey spKey) {
        // Checks only the bare key; values saved with an extra key are found with has(spKey,
        // extraKey).
        return getInstance(spKey.getFileName()).has(spKey.getKey());
    }

    public static void delete(ISpKey spKey) {
        getInstance(spKey.getFileName()).delete(spKey.getKey());
    }

    public static void delete(ISpKey spKey, String extraKey) {
        getInstance(spKey.getFileName()).delete(getRealKey(spKey, extraKey));
    }

    public static <T> T get(ISpKey spKey) {
        return get(spKey, "");
    }

    public static boolean has(ISpKey spKey, String extraKey) {
        return getInstance(spKey.getFileName()).has(getRealKey(spKey, extraKey));
    }

    /**
     * 存
     *
     * @param spKey     SpKey
     * @param extraKey  额外的key，例如唯一ID等
     * @param objectVal 对象值
     */
    public static void set(ISpKey spKey, String extraKey, @NonNull Object objectVal) {
        // The check order does not matter, since the listed classes never overlap. A Double,
        // Short, List or any other class falls through to the JSON branch, so a Double 1.5 is
        // saved as the text "1.5".
        SpUtil instance = getInstance(spKey.getFileName());
        String realKey = getRealKey(spKey, extraKey);
        if (objectVal instanceof String) {
            instance.set(realKey, (String) objectVal);
        } else if (objectVal instanceof Boolean) {
            instance.set(realKey, (Boolean) objectVal);
        } else if (objectVal instanceof Long) {
            instance.set(realKey, (Long) objectVal);
        } else if (objectVal instanceof Integer) {
            instance.set(realKey, (Integer) objectVal);
        } else if (objectVal instanceof Float) {
            instance.set(realKey, (Float) objectVal);
        } else if (objectVal instanceof byte[]) {
            instance.set(realKey, (byte[]) objectVal);
        } else {
            instance.set(realKey, KidsGsonUtil.toJson(objectVal));
        }
    }

    /**
     * Stores several values: each item is ((spKey, extraKey), value), stored as set(spKey,
     * extraKey, value) would.
     */
    public static void batchSet(List<? extends Pair<? extends Pair<? extends ISpKey, String>, ?>> items) {
        // A null list is ignored. Items are written one after another in list order, each as its
        // own set call, so a failure partway through leaves the earlier items stored.
        if (items == null) {
            return;
        }
        for (Pair<? extends Pair<? extends ISpKey, String>, ?> item : items) {
            set(item.getFirst().getFirst(), item.getFirst().getSecond(), item.getSecond());
        }
    }

    /**
     * 异步存
     *
     * @param spKey     SpKey
     * @param extraKey  额外的key，例如唯一ID等
     * @param objectVal 对象值
     */
    public static void setAsync(ISpKey spKey, String extraKey, @NonNull Object objectVal) {
        // The async tag adds the extra key, or nothing when it is null, so writes to different
        // extra keys carry different tags.
        KidsThreadUtil.executeMmkvSet(() -> set(spKey, extraKey, objectVal), "KidsSpUtil#set3" + spKey.getKey() + (extraKey == null ? "" : extraKey));
    }

    /**
     * 取
     *
     * @param spKey    SpKey
     * @param <T>      对象类型
     * @param extraKey 额外的key，例如唯一ID等
     */
    public static <T> T get(ISpKey spKey, String extraKey) {
        //noinspection unchecked
        try {
            // The default's class gives the JSON branch its type; a null default leaves the
            // TypeToken fallback.
            return (T) get(spKey, extraKey, spKey.getDefaultValue(), spKey.getDefaultValue() == null ? null : spKey.getDefaultValue().getClass(), true);
        } catch (Exception e) {
            // Returns the key's own default, unlike get(spKey, Type), which returns null here.
            KidsLogUtil.printStackTrace(e);
            //noinspection unchecked
            return (T) spKey.getDefaultValue();
        }
    }

    /**
     * 取
     *
     * @param spKey SpKey
     * @param <T>   对象类型
     */
    public static <T> T get(ISpKey spKey, Type type) {
        try {
            // A null extra key gives the bare key, so this reads the same entry as set(spKey,
            // value).
            return get(spKey, null, spKey.getDefaultValue(), type, true);
        } catch (Exception e) {
            KidsLogUtil.printStackTrace(e);
            return null;
        }
    }

    /**
     * 取，出错时返回defaultVal
     *
     * @param spKey      SpKey
     * @param extraKey   额外的key
     * @param defaultVal 默认值
     * @param <T>        类型
     * @return 结果
     */
    @Nullable
    public static <T> T get(ISpKey spKey, String extraKey, Object defaultVal, Type type) {
        try {
            // Lets a caller override the key's default. That default also picks the read branch,
            // so passing a Long default reads the entry as a long.
            return get(spKey, extraKey, defaultVal, type, true);
        } catch (Exception e) {
            KidsLogUtil.printStackTrace(e);
            //noinspection unchecked
            return (T) defaultVal;
        }
    }

    /**
     * 取
     *
     * @param spKey       SpKey
     * @param extraKey    额外的key
     * @param defaultVal  默认值
     * @param <T>         类型
     * @param catchFormat 默认Gson反序列化 true捕获异常时使用定义的defaultVal,false 抛出解析异常
     * @return 结果
     */
    @Nullable
    public static <T> T get(ISpKey spKey, String extraKey, Object defaultVal, Type type, boolean catchFormat) throws Exception {
        try {
            // The branch is chosen by the default value, not by what was stored. A key whose
            // default is null or a custom object always goes through the JSON path.
            SpUtil spUtil = getInstance(spKey.getFileName());
            String realKey = getRealKey(spKey, extraKey);
            if (defaultVal instanceof String) {
                return (T) spUtil.get(realKey, (String) defaultVal);
            } else if (defaultVal instanceof Boolean) {
                return (T) Boolean.valueOf(spUtil.get(realKey, (Boolean) defaultVal));
            } else if (defaultVal instanceof Long) {
                return (T) Long.valueOf(spUtil.get(realKey, (Long) defaultVal));
            } else if (defaultVal instanceof Integer) {
                return (T) Integer.valueOf(spUtil.get(realKey, (Integer) defaultVal));
            } else if (defaultVal instanceof Float) {
                return (T) Float.valueOf(spUtil.get(realKey, (Float) defaultVal));
            } else if (defaultVal instanceof byte[]) {
                return (T) spUtil.get(realKey, (byte[]) defaultVal);
            } else {
                //其他类型按JSON字符串读取并用Gson解析，读取时默认为""
                T result = KidsGsonUtil.fromJsonWithException(spUtil.get(realKey, ""), type == null ? new TypeToken<T>() {
                }.getType() : type);
                // The stored text is read with "" as its default. When parsing gives null, for
                // example on a missing entry, the caller's default is returned instead.
                if (result == null) {
                    return (T) defaultVal;
                }
                return result;
            }
        } catch (Exception e) {
            // With catchFormat false every Exception in the try, including a failure inside
            // getInstance, is rethrown unchanged.
            if (!catchFormat) {
                throw e;
            }
            KidsLogUtil.printStackTrace(e);
            return (T) defaultVal;
        }
    }

    public static SpUtil getInstance(String fileName) {
        try {
            // Up to three attempts are made. A failure reports the message with "=" and reruns
            // init. If the second try throws IllegalStateException, it reports the first message
            // with "*" and calls BBSpAvatars init directly, bypassing the hasInit guard. Any error
            // on the last try, or a non-IllegalStateException on the second, goes to the caller.
            return SpUtil.getInstance(fileName);
        } catch (Exception e) {
            KidsLogUtil.releaseLogI("⚠️⚠️⚠️⚠️ KidsSpUtil 错误捕获：" + e.getMessage());
            if (errorCallBack != null) {
                errorCallBack.reportInfo(e.getMessage() + "=" + ApkUtil.isFirstInstall());
            }
            // Does nothing if hasInit is already true, which is why the second retry path calls
            // BBSpAvatars itself.
            KidsSpUtil.init();
            try {
                return SpUtil.getInstance(fileName);
            } catch (IllegalStateException i) {
                i.printStackTrace();
                if (errorCallBack != null) {
                    errorCallBack.reportInfo(e.getMessage() + "*" + ApkUtil.isFirstInstall());
                }
                BBSpAvatars.getInstance().init(false);
                return SpUtil.getInstance(fileName);
            }
        }
    }

    private static String getRealKey(ISpKey spKey, String extraKey) {
        // Appends the extra key with no separator, so key "score_" with extra "42" becomes
        // "score_42". A null extra key adds nothing.
        return spKey.getKey() + (extraKey == null ? "" : extraKey);
    }

    public static void init() {
        if (!hasInit) {
            hasInit = true;
            // Only Exception is reported, using the "#" marker. An UnsatisfiedLinkError instead
            // closes all activities, shows a toast and exits the process, leaving hasInit true.
            try {
                BBSpAvatars bbSpAvatars = BBSpAvatars.getInstance();
                bbSpAvatars.init(false);
            } catch (UnsatisfiedLinkError e) {
                e.printStackTrace();
                ActivityManager.getDefault().finishAllActivity();
                KidsToastUtil.showToastLong("LinkError!");
                KidsLogUtil.releaseLogI("BBSpAvatars,UnsatisfiedLinkError加载错误!!!");
                System.exit(0);
            } catch (Exception e) {
                KidsLogUtil.printStackTrace(e);
                if (errorCallBack != null) {
                    errorCallBack.reportInfo(e.getMessage() + "#" + ApkUtil.isFirstInstall());
                }
                // Clearing the flag lets the next init or getInstance retry the load.
                hasInit = false;
            }
        }
    }

    public static void importSpData() {
    }

    /**
     * Receives a failure message followed by a marker character and ApkUtil.isFirstInstall(). The
     * marker is "=", "*" or "#" depending on which step failed.
     */
    public interface ErrorCallBack {
        void reportInfo(String msg);
    }

    public static class FileName {
        public static final String COMMON = "KidsSP_Common";//公用
        public static final String ACCOUNT = "KidsSP_Account";//账号和登录
        public static final String MaterialColorTab = "KidsSP_MaterialColorTab";//物料配色
        public static final String NETWORK = "KidsSP_Network";//请求
        public static final String WORLD_PARENT = "KidsSP_WorldParent";
        public static final String GAME_RECORD = "KidsSP_Game_Record";//本地游戏信息
        public static final String SUBSCRIBE = "KidsSP_Subscribe";
        public static final String AD = "KidsSP_Ad";//广告数据
        public static final String GOOGLE = "KidsSP_Google";
        public static final String DOWN_GROUP_FILE = "KidsSP_DOWN_GROUP_FILE";
        public static final String GAME_INSTALLER = "KidsSP_Game_Installer";
        public static final String CACHE = "KidsSP_Cache";//缓存
        public static final String GAME = "KidsSP_Game";
        /**
         * Built once, when the class is first loaded, from the app's version code, so version 105
         * uses file "KidsSP_105". Each version code therefore gets its own store.
         */
        public static final String APP_VERSION = "KidsSP_" + KidsAppUtil.getAppVersionCode();//版本号
        public static final String ThemeDataRes = "KidsSP_ThemeDataRes";
        public static final String ThemeData = "KidsSP_ThemeData";
        public static final String RECOMMEND = "KidsSP_Recommend";
    }
}
