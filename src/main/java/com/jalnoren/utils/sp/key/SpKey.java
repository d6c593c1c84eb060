package com.jalnoren.utils.sp.key;

import com.jalnoren.utils.sp.ISpKey;
import com.jalnoren.utils.sp.SpKeyBean;

/**
 * 通用本地存储。Keys used with an extra key (per product, per item) are noted.
 */
public enum SpKey implements ISpKey {
    AppLastStartTime(Long.class, "AppLastStartTime", 0L),
    AppSetId(String.class, "AppSetId", ""),
    /** Read by the rate popup; counts app starts. */
    AppStartCount(Integer.class, "AppStartCount", 0),
    /** JSON of the area-domain lookup. */
    AreaDomainData(String.class, "AreaDomainData", ""),
    /** Time (ms) a reward ad unlocked an item; extra key = item id. */
    CommonRewardUnlockItem(Long.class, "CommonRewardUnlockItem", 0L),
    CommonUserAgent(String.class, "CommonUserAgent", ""),
    /** Offline default home page (DefaultPageManager); the page ships in the assets, so it is on. */
    DefaultPageStatus(Boolean.class, "DefaultPageStatus", true),
    /** Develop-kit options; extra key = option name, stored as JSON (no default). */
    DevelopKit(Object.class, "DevelopKit", null),
    FcmToken(String.class, "FcmToken", ""),
    /** World common config JSON from Firebase Remote Config. */
    FirebaseDeveloperConfig(String.class, "FirebaseDeveloperConfig", ""),
    FcmTokenType(Integer.class, "FcmTokenType", 0),
    GoogleRate(Boolean.class, "GoogleRate", false),
    /** In-app product bought; extra key = product id. */
    InAppUnlock(Boolean.class, "InAppUnlock", false),
    LastPushContent(String.class, "LastPushContent", ""),
    LastPushTitle(String.class, "LastPushTitle", ""),
    LowMemHideAd(Boolean.class, "LowMemHideAd", false),
    /** Network cache switch; extra key = cache key. */
    NetworkCacheEnable(Boolean.class, "NetworkCacheEnable", false),
    /** Network cache signature; extra key = cache key. */
    NetworkCacheSign(String.class, "NetworkCacheSign", ""),
    OpenDiyModelTimes(Integer.class, "OpenDiyModelTimes", 0),
    OpenDiyStickerTimes(Integer.class, "OpenDiyStickerTimes", 0),
    RatePopupShown(Boolean.class, "RatePopupShown", false),
    RewardMinAppStartTimes(Integer.class, "RewardMinAppStartTimes", 0),
    /** App version name the asset bundles were last synced for. */
    SyncBundle(String.class, "SyncBundle", ""),
    TestDebug(Boolean.class, "TestDebug", false),
    UmpParentVerifyShowTimes(Integer.class, "UmpParentVerifyShowTimes", 0),
    /** Time (ms) a dress-up component was unlocked; extra key = paint id. */
    UnLockDressUpComponent(Long.class, "UnLockDressUpComponent", 0L),
    closeDrawAnim(Boolean.class, "closeDrawAnim", false),
    ;

    private final SpKeyBean<?> spKeyBean;

    <T> SpKey(Class<T> clazz, String value, T defValue) {
        spKeyBean = new SpKeyBean<>(clazz, getFileName(), value, defValue);
    }

    @Override
    public String getFileName() {
        return "KidsSP_Common";
    }

    @Override
    public String getKey() {
        return spKeyBean.getKey();
    }

    @Override
    public Object getDefaultValue() {
        return spKeyBean.getDefaultValue();
    }
}
