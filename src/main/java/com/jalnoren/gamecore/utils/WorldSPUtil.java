/*
 * Keeps per-version startup records in the WorldPrefsFile preferences, under keys built from a
 * base key, a dot and a version code. onApplicationCreate decides whether the user is new from the
 * stored install version before updating it, then records the first start time of the current
 * version through the MMKV thread helper. Readers look up that time, or a first-start flag, for a
 * given version. A zero or negative version code is replaced by the stored install version.
 */
package com.jalnoren.gamecore.utils;

import com.jalnoren.utils.KidsAppUtil;
import com.jalnoren.utils.thread.KidsThreadUtil;
import com.ralbetec.android.base.util.SpUtil;

public class WorldSPUtil {

    private WorldSPUtil() {}

    public @interface WorldSPKey {
        String APP_FIRST_START_UP = "global.app_first_start_up";
        String COMMON_NET_CONFIG = "common_net_config";
        String APP_FIRST_START_TIME = "global.app_install_time";
    }

    /**
     * Order matters: the new-user check must read the stored install version before
     * updateInstallVersion overwrites it.
     */
    public static void onApplicationCreate() {
        // 是否是新用户
        KidsAppUtil.setUserFirstStartApp(KidsAppUtil.getInstallVersionCodeFromSp() == 0);
        // 旧版本安装记录更新为当前版本
        KidsAppUtil.updateInstallVersion();
        // 第一次安装的时间戳更新
        updateAppVersionFirstStartTime();
    }

    /**
     * 本地SP保存的版本安装记录
     */
    private static void updateAppVersionFirstStartTime() {
        // Writes only when no time is stored yet, so later starts keep the earliest timestamp. For
        // example, key global.app_install_time.120 is set once for version 120.
        KidsThreadUtil.executeMmkvSet(() -> {
            long firstLogTime = SpUtil.getInstance("WorldPrefsFile").get(WorldSPKey.APP_FIRST_START_TIME +
                    "." + KidsAppUtil.getAppVersionCode(), 0L);
            if (firstLogTime == 0) {
                long startTime = System.currentTimeMillis();
                SpUtil.getInstance("WorldPrefsFile").set(WorldSPKey.APP_FIRST_START_TIME +
                        "." + KidsAppUtil.getAppVersionCode(), startTime);
            }
        }, "updateAppVersionFirstStartTime");
    }

    /**
     * Process-wide cache of the first non-zero time that was read. It is not keyed by version, so
     * once set it is returned for any versionCode.
     */
    public static long G_APP_FIRST_START_TIME = 0L;

    /**
     * 获取App的首次启动时间，不是安装时间
     */
    public static long getAppVersionFirstStartTime(int versionCode) {
        if (versionCode <= 0) {
            versionCode = KidsAppUtil.getInstallVersionCode();
        }
        if (G_APP_FIRST_START_TIME != 0) {
            return G_APP_FIRST_START_TIME;
        }
        G_APP_FIRST_START_TIME = SpUtil.getInstance("WorldPrefsFile").get(WorldSPKey.APP_FIRST_START_TIME +
                "." + versionCode, 0L);
        return G_APP_FIRST_START_TIME;
    }

    public static long getCurAppVersionFirstStartTime() {
        return SpUtil.getInstance("WorldPrefsFile").get(WorldSPKey.APP_FIRST_START_TIME +
                "." + KidsAppUtil.getAppVersionCode(), 0L);
    }

    public static long getUserInstallTime() {
        return getAppVersionFirstStartTime(KidsAppUtil.getInstallVersionCode());
    }

    /**
     * 指定版本是否是首次启动
     */
    public static boolean isFirstLoadStartUp(int versionCode) {
        if (versionCode <= 0) {
            versionCode = KidsAppUtil.getInstallVersionCode();
        }
        return SpUtil.getInstance("WorldPrefsFile").get(WorldSPKey.APP_FIRST_START_UP +
                "." + versionCode, true);
    }

    /**
     * A non-positive code is replaced by the stored install version through a recursive call; the
     * flag for that version is then set to false.
     */
    public static void setFirstStartUp(int versionCode) {
        if (versionCode <= 0) {
            setFirstStartUp(KidsAppUtil.getInstallVersionCode());
            return;
        }
        SpUtil.getInstance("WorldPrefsFile").set(WorldSPKey.APP_FIRST_START_UP +
                "." + versionCode, false);
    }

    /**
     * 最新版本在安装瞬间的用户
     * 通过比较本地保存的版本号和当前版本号判断
     */
    public static boolean isNewInstallUser() {
        return KidsAppUtil.getInstallVersionCode() == KidsAppUtil.getAppVersionCode();
    }
}
