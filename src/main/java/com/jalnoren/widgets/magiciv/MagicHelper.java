/*
 * A lazily created singleton that holds the switches deciding whether animations play. A device
 * flag is computed once at creation, and setLowMemPhone can only lower it. setPlayEnable updates a
 * global flag and a per-tag flag and posts a MagicPlayEnableEvent: at once when disabling, or
 * after 300 ms when enabling, with any pending enable cancelled. isPlayEnable(tag) is false
 * whenever the device or global flag is off, and otherwise defaults to true for unknown tags.
 */
package com.jalnoren.widgets.magiciv;

import android.text.TextUtils;

import com.jalnoren.helper.BBHelper;
import com.jalnoren.utils.UIUtil;
import com.jalnoren.utils.rxbus.KidsRxBus;
import com.jalnoren.utils.rxbus.event.MagicPlayEnableEvent;
import com.jalnoren.utils.sp.KidsSpUtil;
import com.jalnoren.utils.sp.key.SpKey;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * 魔法插入图相关开关打开帮助类
 */
public class MagicHelper {

    private Disposable playEnableDisposable;
    // 动画播放开关
    private boolean playEnable = true;
    // 记录控制播放的view集合
    private Map<String, Boolean> playEnableMap = new ConcurrentHashMap<>();
    // 设备相关开关
    private boolean hasInitDeviceEnable = false;
    /**
     * Enabled for phone level 11 or above, or more than 5368709120 bytes (5 GiB) of total memory;
     * evaluated once when the instance is built.
     */
    private boolean deviceEnable = UIUtil.getPhoneLevel() >= 11 || UIUtil.getTotalMemory(BBHelper.getAppContext()) > 5368709120L;
    public static final String TAG_MAIN_VIEWPAGER = "MainViewPager";
    // 是否关闭画画动画
    private Boolean closeDrawAnim;

    private MagicHelper() {
        hasInitDeviceEnable = true;
    }

    /**
     * Double-checked locking: the lock is taken only while the instance is still missing.
     */
    public static MagicHelper getInstance() {
        if (INSTANCE == null) {
            synchronized (MagicHelper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new MagicHelper();
                }
            }
        }
        return INSTANCE;
    }

    private static MagicHelper INSTANCE;

    /**
     * 设备是否能力高
     */
    public boolean isAboveLevelHigh() {
        return UIUtil.getPhoneLevel() >= 12;
    }

    /**
     * 设备是否中高配及以上
     */
    public boolean isAboveLevelMiddle() {
        return UIUtil.getPhoneLevel() >= 11;
    }

    /**
     * 是否关闭画画动画
     */
    public boolean isCloseDrawAnim() {
        if (closeDrawAnim == null) {
            // Read from preferences only on first use and cached; setCloseDrawAnim changes the
            // cache, not the stored value.
            closeDrawAnim = (Boolean) KidsSpUtil.get(SpKey.closeDrawAnim);
        }
        return closeDrawAnim;
    }

    /**
     * 设置是否关闭画画动画
     */
    public void setCloseDrawAnim(boolean close) {
        closeDrawAnim = close;
    }

    /**
     * 设备开关
     */
    public boolean isDeviceEnable() {
        return deviceEnable;
    }

    /**
     * 播放开关总开关，表示设备是否能动画
     */
    public boolean isPlayEnable() {
        if (!isDeviceEnable()) {
            return false;
        }
        return playEnable;
    }

    public void setLowMemPhone(boolean phone10GEnable) {
        // Can only switch the device flag off: once false it stays false, whatever is passed.
        if (deviceEnable) {
            deviceEnable = !phone10GEnable;
        }
    }

    /**
     * 设置播放开关
     *
     * @param tag        标记用来做动画开关
     * @param playEnable 是否开启播放 true 开启播放 ，false 关闭播放
     */
    public void setPlayEnable(String tag, boolean playEnable) {
        // With the device disabled nothing is recorded or posted.
        if (!isDeviceEnable()) {
            return;
        }
        if (!TextUtils.isEmpty(tag)) {
            this.playEnableMap.put(tag, playEnable);
        }
        // The global flag follows the last call whatever its tag: disabling "A" and then enabling
        // "B" leaves the global flag true while isPlayEnable("A") stays false.
        this.playEnable = playEnable;
        if (playEnableDisposable != null) {
            // Cancels a pending delayed enable, so a disable within 300 ms is not followed by a
            // stale enable event.
            playEnableDisposable.dispose();
        }
        if (playEnable) {
            // The handle is kept after the timer fires; disposing a finished timer does nothing.
            playEnableDisposable = Observable.timer(300, TimeUnit.MILLISECONDS).subscribe(aLong -> {
                KidsRxBus.post(new MagicPlayEnableEvent(tag, true));
            });
        } else {
            KidsRxBus.post(new MagicPlayEnableEvent(tag, false));
        }
    }

    /**
     * 单独的表示是否需要播放动画, 默认是true 除非显示关闭
     *
     * @return playEnable 是否开启播放 true 开启播放 ，false 关闭播放，通过 MagicPlayEnableEvent 事件控制
     */
    public boolean isPlayEnable(String tag) {
        if (!isPlayEnable()) {
            return false;
        }
        Boolean isPlay = null;
        if (!TextUtils.isEmpty(tag)) {
            isPlay = this.playEnableMap.get(tag);
        }
        // A tag that is empty, null or never set counts as enabled.
        return isPlay == null ? true : isPlay;
    }
}
