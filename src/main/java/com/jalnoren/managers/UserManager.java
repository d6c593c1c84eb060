/*
 * Static accessors for the current user's account data and app settings, backed by SpCacheUtils,
 * KidsSpUtil and SpUtil with the WorldPrefsFile file. Nickname, avatar, avatar widget and pendant
 * expiry also sit in LiveData. Each getter reads the LiveData value and, if it is null, loads the
 * value from storage and posts it. The setters post the new value and, except for pendant expiry,
 * persist it. The observe methods call the matching getter before attaching, so observers get the
 * stored value even if no setter ran in this process.
 */
package com.jalnoren.managers;

import android.text.TextUtils;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.jalnoren.analytics.aiolos.AiolosAnalysisManager;
import com.jalnoren.utils.sp.KidsSpUtil;
import com.jalnoren.utils.sp.SpCacheUtils;
import com.jalnoren.utils.sp.key.SpKey;
import com.jalnoren.utils.sp.key.SpKeyAccount;
import com.jalnoren.utils.thread.KidsThreadUtil;
import com.google.gson.reflect.TypeToken;
import com.ralbetec.android.base.util.SpUtil;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Description：用户管理类
 */
public class UserManager {
    private static final String SP_VERIFY = "SP_VERIFY";
    private static final String SP_SOUND = "SP_SOUND";
    private static final String SP_VIBRATE = "SP_VIBRATE";
    private static final String SP_BGM = "SP_BGM";
    private static final String SP_FILE = "WorldPrefsFile";
    private static final MutableLiveData<String> sNicknameLiveData = new MutableLiveData<>();
    private static final MutableLiveData<Integer> sAvatarLiveData = new MutableLiveData<>();
    private static final MutableLiveData<String> avatarWidgetLiveData = new MutableLiveData<>();

    private static final MutableLiveData<Long> pendantExpireSecondsLiveData = new MutableLiveData<>();
    /**
     * Null until first read or set; after that the cached value is returned without touching
     * storage.
     */
    private static Boolean isVibrateOpen;
    private static Boolean isSoundOpen;
    private static Boolean bgmValue;
    private static final String SP_SWITCH_TRAFFIC_VERIFY = "switch_traffic";
    /**
     * Kept in memory only, so a new process starts unverified again.
     */
    private static boolean trafficVerifiedSuccess = false;

    /**
     * Allowed verification types: 0 for image, 1 for multi.
     */
    @IntDef(value = {VerifyType.VERIFY_IMAGE, VerifyType.VERIFY_MULTI})
    public @interface VerifyType {
        int VERIFY_IMAGE = 0;
        int VERIFY_MULTI = 1;
    }

    /**
     * 比较传入的ID是否是当前用户的
     *
     * @return true 是当前用户， false 不是当前用户
     */
    public static boolean compatIsSelfUser(String otherId) {
        // Matches either the analytics business open ID or the cached AppSetId; TextUtils.equals
        // also returns true when both sides are null.
        if (TextUtils.equals(otherId, AiolosAnalysisManager.getInstance().getBusinessOpenID())) {
            return true;
        }

        return TextUtils.equals(otherId, (String) SpCacheUtils.get(SpKey.AppSetId));
    }

    /**
     * 获取用户权限列表
     */
    public static List<String> getAppRight() {
        // The TypeToken passes the full List<String> generic type to the cache read.
        Type type = new TypeToken<List<String>>() {
        }.getType();
        return (List<String>) SpCacheUtils.get(SpKeyAccount.AppRightList, type);
    }

    /**
     * 获得用户的头像信息
     */
    public static int getAvatar() {
        Integer avatar = sAvatarLiveData.getValue();
        // postValue delivers asynchronously, so getValue stays null until the main thread applies
        // it, and a repeat call reads storage again.
        if (avatar == null) {
            avatar = (Integer) KidsSpUtil.get(SpKeyAccount.UserAvatar);
            sAvatarLiveData.postValue(avatar);
        }
        return avatar;
    }

    public static void observeAvatar(LifecycleOwner lifecycleOwner, Observer<Integer> observer) {
        // Seeds the LiveData from storage first so the observer receives the stored avatar.
        getAvatar();
        sAvatarLiveData.observe(lifecycleOwner, observer);
    }

    public static String getAvatarWidget() {
        String AvatarWidget = avatarWidgetLiveData.getValue();
        if (AvatarWidget == null) {
            AvatarWidget = (String) SpCacheUtils.get(SpKeyAccount.UserAvatarWidget);
            avatarWidgetLiveData.postValue(AvatarWidget);
        }
        return AvatarWidget;
    }

    public static void observeAvatarWidget(LifecycleOwner lifecycleOwner, Observer<String> observer) {
        getAvatarWidget();
        avatarWidgetLiveData.observe(lifecycleOwner, observer);
    }

    /**
     * 获取设备的id
     */
    @NonNull
    public static String getDeviceId() {
        // Returns the analytics business open ID, mapping null to an empty string to honour
        // @NonNull.
        String deviceId = AiolosAnalysisManager.getInstance().getBusinessOpenID();
        if (deviceId == null) {
            return "";
        }
        return deviceId;
    }

    /**
     * 获取用户的昵称
     */
    public static String getNickname() {
        String nickName = sNicknameLiveData.getValue();
        if (nickName == null) {
            nickName = (String) KidsSpUtil.get(SpKeyAccount.UserNickname);
            sNicknameLiveData.postValue(nickName);
        }
        return nickName;
    }

    public static void observeNickname(LifecycleOwner lifecycleOwner, Observer<String> observer) {
        getNickname();
        sNicknameLiveData.observe(lifecycleOwner, observer);
    }

    public static long getPendantExpireSeconds() {
        Long seconds = pendantExpireSecondsLiveData.getValue();
        if (seconds == null) {
            seconds = (Long) SpCacheUtils.get(SpKeyAccount.PendantExpireSeconds);
            pendantExpireSecondsLiveData.postValue(seconds);
        }
        return seconds;
    }


    /**
     * 获取用户ID
     */
    public static int getUserId() {
        return (int) SpCacheUtils.get(SpKeyAccount.UserId);
    }

    /**
     * 是否为会员
     */
    public static boolean isAppRight() {
        // Stored as an int flag; only 1 counts as a member.
        int appright = (int) SpCacheUtils.get(SpKeyAccount.isAppRight);
        return appright == 1;
    }

    /**
     * 传入的用户ID是否是当前用户的ID
     *
     * @param userId 用户ID
     * @return true 是当前用户的ID， false 不是当前用户ID
     */
    public static boolean isSelfUserByUserId(int userId) {
        return userId == getUserId();
    }

    /**
     * 是否开启声音
     */
    public static boolean isSound() {
        if (isSoundOpen == null) {
            // Defaults to on when the setting has never been saved; the BGM and vibrate flags
            // below do the same.
            isSoundOpen = SpUtil.getInstance(SP_FILE).get(SP_SOUND, true);
        }
        return isSoundOpen;
    }

    /**
     * 是否开启背景音乐
     */
    public static boolean isBGM() {
        if (bgmValue == null) {
            bgmValue = SpUtil.getInstance(SP_FILE).get(SP_BGM, true);
        }
        return bgmValue;
    }

    /**
     * 是否开启震动
     */
    public static boolean isVibrate() {
        if (isVibrateOpen == null) {
            isVibrateOpen = SpUtil.getInstance(SP_FILE).get(SP_VIBRATE, true);
        }
        return isVibrateOpen;
    }

    /**
     * 设置用户权限列表
     */
    public static void setAppRightList(List<String> appRightList) {
        SpCacheUtils.set(SpKeyAccount.AppRightList, appRightList);
    }


    /**
     * 设置是否是会员
     */
    public static void setAppRight(int isvip) {
        SpCacheUtils.set(SpKeyAccount.isAppRight, isvip);
    }

    /**
     * 保存用户的头像
     */
    public static void setAvatar(int avatar) {
        sAvatarLiveData.postValue(avatar);
        KidsSpUtil.set(SpKeyAccount.UserAvatar, avatar);
    }

    public static void setAvatarWidget(@Nullable String avatarWidget) {
        if (avatarWidget == null) {
            // An empty string instead of null leaves the LiveData holding a non-null value, so
            // once it is delivered getAvatarWidget stops reloading from storage.
            avatarWidget = "";
        }
        avatarWidgetLiveData.postValue(avatarWidget);
        KidsSpUtil.set(SpKeyAccount.UserAvatarWidget, avatarWidget);
    }

    public static void setBGM(boolean isOpen) {
        bgmValue = isOpen;
        SpUtil.getInstance(SP_FILE).set(SP_BGM, isOpen);
    }

    /**
     * 保存用户的昵称
     */
    public static void setNickname(String nickname) {
        sNicknameLiveData.postValue(nickname);
        KidsSpUtil.set(SpKeyAccount.UserNickname, nickname);
    }

    public static void setPendantExpireSeconds(long seconds) {
        // Only the LiveData is updated and nothing is written to storage, so the value lasts only
        // while this process runs.
        pendantExpireSecondsLiveData.postValue(seconds);
    }

    public static void setSound(boolean isOpen) {
        isSoundOpen = isOpen;
        SpUtil.getInstance(SP_FILE).set(SP_SOUND, isOpen);
    }

    /**
     * 保存用户id
     */
    public static void setUserId(int userId) {
        SpCacheUtils.set(SpKeyAccount.UserId, userId);
    }

    public static void setVibrate(boolean isOpen) {
        isVibrateOpen = isOpen;
        // The cached flag changes at once; the write to SpUtil is handed to KidsThreadUtil's MMKV
        // setter task.
        KidsThreadUtil.executeMmkvSet(() -> SpUtil.getInstance(SP_FILE).set(SP_VIBRATE, isOpen), "setVibrate");
    }

    /**
     * 设置流量校验开关
     */
    public static void setSwitchTrafficVerify(boolean enable) {
        SpUtil.getInstance(SP_FILE).set(SP_SWITCH_TRAFFIC_VERIFY, enable);
    }

    /**
     * 获取流量校验开关，默认开启校验
     */
    public static boolean getSwitchTrafficVerify() {
        // Defaults to true, so verification is required until the switch is explicitly turned off.
        return SpUtil.getInstance(SP_FILE).get(SP_SWITCH_TRAFFIC_VERIFY, true);
    }

    /**
     * 是否需要进行流量校验
     *
     * @return true 需要校验，false不需要校验使用
     */
    public static boolean shouldTrafficVerify() {
        // A successful verification in this process skips further checks regardless of the switch.
        if (trafficVerifiedSuccess) {
            return false;
        }
        return UserManager.getSwitchTrafficVerify();
    }

    /**
     * 校验成功
     */
    public static void trafficVerifySuccess() {
        trafficVerifiedSuccess = true;
    }
}
