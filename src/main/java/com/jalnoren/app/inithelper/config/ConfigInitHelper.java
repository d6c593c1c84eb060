/*
 * Lazy singleton that requests the global configuration through BBConfig, keeps the raw map from
 * config type to a list of ServerCommonBean, and turns entries into typed beans on demand. init()
 * sends the request. On success, loadAndInitData drops the singleton, so later getInstance() calls
 * build a fresh instance with empty caches. It then writes the ad and search switches into
 * AppGlobal, and init() posts APP_GLOBAL_CONFIG with the outcome. Getters take either the first
 * valid entry or all valid entries of a type, cache the result in a field until the instance is
 * replaced, and many fall back to a default bean. A WiFi event triggers init() again while no
 * request has succeeded.
 */
package com.jalnoren.app.inithelper.config;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.jalnoren.app.AppGlobal;
import com.jalnoren.helper.BBHelper;
import com.jalnoren.net.KidsNetwork;
import com.jalnoren.service.api.update.JalnorenUpdatePao;
import com.jalnoren.utils.CollectionUtil;
import com.jalnoren.utils.KidsAppUtil;
import com.jalnoren.utils.KidsGsonUtil;
import com.jalnoren.utils.log.KidsLogTag;
import com.jalnoren.utils.log.KidsLogUtil;
import com.jalnoren.utils.rxbus.KidsEvent;
import com.jalnoren.utils.rxbus.KidsRxBus;
import com.jalnoren.utils.sp.KidsSpUtil;
import com.jalnoren.utils.sp.SpCacheUtils;
import com.jalnoren.utils.sp.key.SpKey;
import com.jalnoren.utils.thread.KidsThreadUtil;
import com.ralbetec.android.config.library.BBConfig;
import com.ralbetec.android.config.library.bean.ServerCommonBean;
import com.ralbetec.android.config.library.bean.VerData;
import com.ralbetec.android.config.library.interfaces.IConfigCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * 全局配置表初始化帮助类
 */
public class ConfigInitHelper {

    /**
     * Volatile so the double-checked locking in getInstance() never hands out a half-built
     * instance.
     */
    private static volatile ConfigInitHelper INSTANCE;
    /**
     * Static, so it survives resetData: BBConfig setup and the WiFi listener happen once per
     * process, not once per instance.
     */
    private static boolean hasInit = false;
    //是否正在请求中
    private boolean isRequesting = false;
    // 请求是否成功
    private boolean requestSuccess;
    //存储原始请求到的全部数据
    private Map<String, CopyOnWriteArrayList<ServerCommonBean>> mServerDataBean;
    //部分配置对应的Bean缓存
    @Nullable
    private PublishedConfigBean publishedConfigBean;
    private StickerConfigBean stickerConfigBean;
    @Nullable
    private ShareConfigBean shareConfigBean;
    private DevelopConfigBean developConfigBean;
    @Nullable
    private GuideSwitchConfig guideSwitchConfig;
    @Nullable
    private FirstEnterPageConfigBean firstEnterPageConfigBean;
    @Nullable
    private DiyIndexBannerConfigBean diyIndexBannerConfigBean;
    @Nullable
    private DiyGuideConfigBean diyGuideConfigBean;
    private List<DiyConfigBean> diyConfigBeanList;
    private List<VipPkgExtConfigBean> vipPkgExtConfigBeanList;
    private List<InAppGoodsConfigBean> inAppGoodsConfigBeanList;
    private List<ExceptionConfigBean> exceptionConfigBeanList;
    private OverseasAdAnrConfigBean overseasAdAnrConfigBean;
    private MatrixUmpVerifyConfigBean umpVerifyConfigBean;
    private OverseasAdConfigBean overseasAdConfigBean;
    /**
     * 社区模块开关
     */
    @Nullable
    private CommunityConfigBean communityConfigBean;

    /**
     * 获取单例
     */
    public static ConfigInitHelper getInstance() {
        // The unlocked check keeps the common path free of locking; the check inside the lock
        // stops two threads that both saw null from creating two instances.
        if (INSTANCE == null) {
            // In test mode, a call from a non-main process fails loudly instead of creating the
            // component there.
            if (KidsAppUtil.isAppTestMode() && !BBHelper.isMainProcess()) {
                throw new RuntimeException(Log.getStackTraceString(new Throwable("非主进程禁止初始化全局配置组件")));
            }
            synchronized (ConfigInitHelper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ConfigInitHelper();
                }
            }
        }
        return INSTANCE;
    }

    private ConfigInitHelper() {
        if (!hasInit) {
            hasInit = true;
            BBConfig.getInstance().initModuleApp(2, KidsAppUtil.isDomainDebug(), false);
            BBConfig.getInstance().initWorldNoOp();
            // 注册网络事件（只处理wifi情况下请求全局配置数据）
            KidsRxBus.register(ConfigInitHelper.class, KidsEvent.NET_WIFI, o -> {
                // 如果全局配置表还没有请求成功，重新请求
                if (!requestSuccess) {
                    init();
                }
            });
        }
    }

    /**
     * Parses the entry's data JSON into the requested type and copies the config ID, time window
     * and A/B value from the server wrapper onto the bean. Returns null for a null entry, for data
     * that fails to parse (logged), or for a bean outside its valid period.
     */
    @Nullable
    private <T extends BaseConfigBean> T convertBaseConfigBean(ServerCommonBean serverCommonBean, Type clazz) {
        if (serverCommonBean == null) {
            return null;
        }
        T bean = KidsGsonUtil.fromJson(serverCommonBean.getData(), clazz);
        if (bean != null) {
            bean.configID = serverCommonBean.getConfigID();
            bean.startTime = serverCommonBean.getStartTime();
            bean.endTime = serverCommonBean.getEndTime();
            bean.abValue = serverCommonBean.getAbValue();
            if (bean.isValidPeriod()) {
                return bean;
            }
        } else {
            KidsLogUtil.e(KidsLogTag.GLOBAL_CONFIG, "全局配置转换错误：" + serverCommonBean.getData());
        }
        return null;
    }

    /**
     * 根据传入的key类型，取出配置中的数据，获得配置的Bean
     */
    @Nullable
    private <T extends BaseConfigBean> T getCommonConfigBean(@NonNull String configType, @NonNull Type clazz) {
        T bean;
        try {
            List<ServerCommonBean> serverCommonBeanList = getServerDataBean().get(configType);
            if (CollectionUtil.isEmpty(serverCommonBeanList)) {
                return null;
            }
            for (ServerCommonBean serverCommonBean : serverCommonBeanList) {
                if ((bean = convertBaseConfigBean(serverCommonBean, clazz)) != null) {
                    return bean;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据传入的key类型，取出配置中的数据，获得配置的Bean数组
     */
    @NonNull
    private <T extends BaseConfigBean> List<T> getCommonConfigBeanList(@NonNull String configType, @NonNull Type clazz) {
        List<T> dataList = new ArrayList<>();
        List<ServerCommonBean> serverCommonBeanList = getServerDataBean().get(configType);
        if (!CollectionUtil.isEmpty(serverCommonBeanList)) {
            try {
                for (ServerCommonBean serverCommonBean : serverCommonBeanList) {
                    T data = convertBaseConfigBean(serverCommonBean, clazz);
                    if (data != null) {
                        dataList.add(data);
                    }
                }
            } catch (Exception e) {
                KidsLogUtil.printStackTrace(e);
            }
        }
        return dataList;
    }

    /**
     * 从配置数据中拿所有的数据
     *
     * @param type 配置ID
     */
    @NonNull
    public List<String> getAllJsonConfig(String type) {
        List<String> dataList = new ArrayList<>();
        if (TextUtils.isEmpty(type)) {
            return dataList;
        }
        List<ServerCommonBean> serverCommonBeanList = getServerDataBean().get(type);
        if (!CollectionUtil.isEmpty(serverCommonBeanList)) {
            for (ServerCommonBean serverCommonBean : serverCommonBeanList) {
                if (serverCommonBean == null || TextUtils.isEmpty(serverCommonBean.getData())) {
                    continue;
                }
                dataList.add(serverCommonBean.getData());
            }
        }
        return dataList;
    }

    /**
     * 获取存储原始请求到的全部数据
     *
     * @return mServerDataBean
     */
    private Map<String, CopyOnWriteArrayList<ServerCommonBean>> getServerDataBean() {
        if (mServerDataBean == null) {
            mServerDataBean = BBConfig.getInstance().getConfig();
            if (mServerDataBean == null) {
                mServerDataBean = new ConcurrentHashMap<>();
            }
        }
        return mServerDataBean;
    }

    /**
     * 加载全局配置表数据-应用配置
     */
    private static void loadAndInitConfig(boolean success) {
        loadAndInitData(success);
    }

    @WorkerThread
    private static void loadAndInitData(boolean success) {
        // Dropping the singleton first makes every getInstance() call below build a new instance
        // that reads the fresh config with empty caches. On error the old instance and its caches
        // stay.
        if (success) {
            // 清除缓存数据
            getInstance().resetData();
        }
        // Handed to KidsThreadUtil.executeMmkvSet so the community bean is cached on the current
        // singleton before any screen asks for it.
        KidsThreadUtil.executeMmkvSet(() -> {
            //提前获取社区配置，初始化开关
            getInstance().getCommunityConfigBean();
        }, "#ConfigInitHelper:loadAndInitData");
        // An update request is sent only when BBConfig holds an update config.
        if (BBConfig.getInstance().getUpdateConfig() != null) {
            JalnorenUpdatePao.INSTANCE.request();
        }

        // The first valid adConfig entry sets the global ad switch (off when closed) and unlock minutes.
        AdConfigBean adConfigBean = getInstance().getCommonConfigBean("adConfig", AdConfigBean.class);
        if (adConfigBean != null) {
            AppGlobal.set(AppGlobal.Keys.AdConfigEnable, !adConfigBean.isCloseAd());
            AppGlobal.set(AppGlobal.Keys.AdConfigUnlockMinutes, adConfigBean.unlockMin);
        }
        // Every valid adConfig entry writes its unlockMin for each module it lists, in list order.
        // With entries {modules "1,3", unlockMin 30} then {modules "3", unlockMin 10}, module "1"
        // gets 30, and module "3" gets 30 and then 10.
        List<AdConfigBean> extraList = getInstance().getCommonConfigBeanList("adConfig", AdConfigBean.class);
        for (AdConfigBean data : extraList) {
            for (String module : data.getModules()) {
                AppGlobal.setExtra(AppGlobal.Keys.AdConfigUnlockMinutesExtra, module, data.unlockMin);
            }
        }
        // Any valid searchSwitch entry turns search config off; the entry's content is not read.
        SearchSwitchConfigBean searchSwitchConfigBean = getInstance().getCommonConfigBean("searchSwitch", SearchSwitchConfigBean.class);
        if (searchSwitchConfigBean != null) {
            AppGlobal.set(AppGlobal.Keys.SearchConfigEnable, false);
        }
    }

    /**
     * Only clears the static reference. Anyone still holding the old instance keeps seeing its old
     * caches and flags. It locks the same class monitor that getInstance() uses.
     */
    private void resetData(){
        synchronized (ConfigInitHelper.class) {
            INSTANCE = null;
        }
    }

    /**
     * 更新全局配置表（相当于又重新去请求了数据）
     */
    public void init() {
        // Read and written without a lock, so this guards against repeat calls rather than strict
        // concurrency.
        if (isRequesting) {
            KidsLogUtil.i(KidsLogTag.GLOBAL_CONFIG, "【初始化】正在请求中，不重复请求");
            return;
        }
        // Outside the main process nothing is requested and isRequesting stays false.
        if (!BBHelper.isMainProcess()) {// 判断是否是主进程
            return;
        }
        isRequesting = true;
        KidsLogUtil.d(KidsLogTag.GLOBAL_CONFIG, "【开始请求】全局配置数据");
        KidsLogUtil.d(KidsLogTag.Community, "社区展示 开始请求全局配置");
        KidsNetwork.getInstance();
        BBConfig.getInstance().request(new IConfigCallback() {
            @Override
            public void onSuccess(Object t) {
                // Flags are cleared before loadAndInitConfig, which drops this instance, so any
                // reader that still holds this instance sees the outcome.
                isRequesting = false;
                requestSuccess = true;
                KidsLogUtil.d(KidsLogTag.GLOBAL_CONFIG, "全局配置成功：" + KidsGsonUtil.toJsonInLog(t));
                KidsLogUtil.d(KidsLogTag.Community, "社区展示 全局配置加载成功");
                // Config is applied before the event is posted, so APP_GLOBAL_CONFIG listeners
                // find the ad and search values already set in AppGlobal.
                loadAndInitConfig(true);
                KidsRxBus.post(KidsEvent.APP_GLOBAL_CONFIG, true);
            }

            @Override
            public void onError(String error) {
                isRequesting = false;
                KidsLogUtil.e(KidsLogTag.GLOBAL_CONFIG, "全局配置错误：" + error);
                // The error path still applies whatever config BBConfig already holds, but without
                // resetting the singleton.
                loadAndInitConfig(false);
                KidsRxBus.post(KidsEvent.APP_GLOBAL_CONFIG, false);
            }

            @Override
            public void onSuccessVerData(VerData verData) {
            }
        });
    }

    /**
     * 图片获取配置信息
     */
    @Nullable
    public PublishedConfigBean getPublishedConfigBean() {
        // A null result is not cached, so each call retries the lookup until a valid entry
        // appears.
        if (publishedConfigBean == null) {
            publishedConfigBean = getCommonConfigBean("publishedConfig", PublishedConfigBean.class);
        }
        return publishedConfigBean;
    }

    /**
     * 图片贴纸配置信息
     */
    @NonNull
    public StickerConfigBean getStickerConfigBean() {
        // A default bean replaces a missing or expired entry and is then cached, so callers never
        // get null.
        if (stickerConfigBean == null) {
            stickerConfigBean = getCommonConfigBean("stickerConfig", StickerConfigBean.class);
        }
        if (stickerConfigBean == null) {
            stickerConfigBean = new StickerConfigBean();
        }
        return stickerConfigBean;
    }

    /**
     * 分享配置信息
     */
    @NonNull
    public ShareConfigBean getShareConfigBean() {
        if (shareConfigBean == null) {
            shareConfigBean = getCommonConfigBean("shareConfig", ShareConfigBean.class);
        }
        if (shareConfigBean == null) {
            shareConfigBean = new ShareConfigBean();
        }
        return shareConfigBean;
    }

    /**
     * 开发人员配置信息
     */
    @NonNull
    public DevelopConfigBean getDevelopConfigBean() {
        if (developConfigBean == null) {
            developConfigBean = getCommonConfigBean("developConfig", DevelopConfigBean.class);
        }
        if (developConfigBean == null) {
            developConfigBean = new DevelopConfigBean();
        }
        return developConfigBean;
    }

    /**
     * 导游开关配置信息
     */
    @NonNull
    public GuideSwitchConfig getGuideSwitchConfig() {
        if (guideSwitchConfig == null) {
            guideSwitchConfig = getCommonConfigBean("guideSwitchConfig", GuideSwitchConfig.class);
        }
        if (guideSwitchConfig == null) {
            guideSwitchConfig = new GuideSwitchConfig();
        }
        return guideSwitchConfig;
    }

    /**
     * 首次进入运营位配置信息
     */
    @NonNull
    public FirstEnterPageConfigBean getFirstEnterPageConfigBean() {
        if (firstEnterPageConfigBean == null) {
            firstEnterPageConfigBean = getCommonConfigBean("firstEnterPage", FirstEnterPageConfigBean.class);
        }
        if (firstEnterPageConfigBean == null) {
            firstEnterPageConfigBean = new FirstEnterPageConfigBean();
        }
        return firstEnterPageConfigBean;
    }

    /**
     * 修改昵称弹窗开关配置信息
     */
    @Nullable
    public EditUserProfilePopupConfigBean getEditUserProfilePopupConfigBean() {
        // Not cached: converts on every call, so the period check is redone each time.
        return getCommonConfigBean("modifyNickPopConfig", EditUserProfilePopupConfigBean.class);
    }

    /**
     * 入口适配配置信息
     */
    @Nullable
    public DiyIndexBannerConfigBean getDiyIndexBannerConfigBean() {
        if (diyIndexBannerConfigBean == null) {
            diyIndexBannerConfigBean = getCommonConfigBean("diyIndexBannerConfig", DiyIndexBannerConfigBean.class);
        }
        return diyIndexBannerConfigBean;
    }

    /**
     * DIY导游配置信息
     */
    @NonNull
    public DiyGuideConfigBean getDiyGuideConfigBean() {
        if (diyGuideConfigBean == null) {
            diyGuideConfigBean = getCommonConfigBean("diyGuideConfig", DiyGuideConfigBean.class);
        }
        if (diyGuideConfigBean == null) {
            diyGuideConfigBean = new DiyGuideConfigBean();
        }
        return diyGuideConfigBean;
    }

    /**
     * DIY功能配置列表
     */
    @NonNull
    public List<DiyConfigBean> getDiyConfigList() {
        if (diyConfigBeanList == null) {
            diyConfigBeanList = getCommonConfigBeanList("diyConfig", DiyConfigBean.class);
        }
        return diyConfigBeanList;
    }

    /**
     * 会员套餐配置信息
     */
    @NonNull
    public List<VipPkgExtConfigBean> getVipPkgExtConfigBeanList() {
        if (vipPkgExtConfigBeanList == null) {
            vipPkgExtConfigBeanList = getCommonConfigBeanList("vipPkgExtConfig", VipPkgExtConfigBean.class);
        }
        return vipPkgExtConfigBeanList;
    }

    /**
     * 商品折扣标签配置信息
     */
    @Nullable
    public VipPkgExtConfigBean getVipPkgExtConfigBean(String packageSku, @NonNull List<String> discountTagList) {
        // Among entries for packageSku, returns the first whose discount tag is in
        // discountTagList; otherwise the first with an empty tag; otherwise null. For sku "A" with
        // entries [A/"", A/"t2"], tags ["t2"] give A/"t2", and tags [] give A/"".
        VipPkgExtConfigBean data = null;
        // The list is read through getInstance(), so after a reset it is the current singleton's
        // list, not necessarily this instance's.
        for (VipPkgExtConfigBean bean : ConfigInitHelper.getInstance().getVipPkgExtConfigBeanList()) {
            if (TextUtils.equals(bean.getPackageSku(), packageSku)) {
                if (discountTagList.contains(bean.getDiscountTag())) {
                    return bean;
                } else if (data == null && TextUtils.isEmpty(bean.getDiscountTag())) {
                    data = bean;
                }
            }
        }
        return data;
    }

    /**
     * 应用内商品配置信息
     */
    public InAppGoodsConfigBean getInAppGoodsConfigBean(@NonNull String goodsId) {
        // The list is cached even when empty; an unmatched goodsId gives null.
        if (inAppGoodsConfigBeanList == null) {
            inAppGoodsConfigBeanList = getCommonConfigBeanList("inAppGoodsConfig", InAppGoodsConfigBean.class);
        }
        for (InAppGoodsConfigBean bean : inAppGoodsConfigBeanList) {
            if (TextUtils.equals(bean.goodsID, goodsId)) {
                return bean;
            }
        }
        return null;
    }

    /**
     * 异常配置信息
     */
    @NonNull
    public List<ExceptionConfigBean> getExceptionConfigBeanList() {
        if (exceptionConfigBeanList == null) {
            exceptionConfigBeanList = getCommonConfigBeanList("exceptionConfig", ExceptionConfigBean.class);
        }
        return exceptionConfigBeanList;
    }

    public static int getRewardMinAppStartTimesFromSp() {
        // Read from KidsSpUtil storage, not from the config map.
        return (Integer) KidsSpUtil.get(SpKey.RewardMinAppStartTimes);
    }

    /**
     * 低内存是否限制广告
     */
    private boolean lowMemHideAd() {
        // True as soon as any entry in the limited-memory phone list has isHideAd(); an empty list
        // gives false.
        boolean hide = false;
        for (OverseasAdAnrConfigBean.AdAnrConfigBean adAnrConfigBean : getOverseasAdAnrConfigBean()) {
            if (adAnrConfigBean.isHideAd()) {
                hide = true;
                break;
            }
        }
        return hide;
    }

    /**
     * 获取 低内存是否限制广告
     */
    public static boolean isLowMemHideAdFromSp() {
        // Read from SpCacheUtils storage, not computed from the config here.
        return (Boolean) SpCacheUtils.get(SpKey.LowMemHideAd);
    }

    @NonNull
    private List<OverseasAdAnrConfigBean.AdAnrConfigBean> getOverseasAdAnrConfigBean() {
        if (overseasAdAnrConfigBean == null) {
            overseasAdAnrConfigBean = getCommonConfigBean("overseasAdAnrConfig", OverseasAdAnrConfigBean.class);
        }
        if (overseasAdAnrConfigBean == null) {
            overseasAdAnrConfigBean = new OverseasAdAnrConfigBean();
        }
        // With no valid entry, this list comes from a default OverseasAdAnrConfigBean.
        return overseasAdAnrConfigBean.getLimitMemoryPhones();
    }

    @NonNull
    public MatrixUmpVerifyConfigBean getUmpVerifyConfigBean() {
        if (umpVerifyConfigBean == null) {
            umpVerifyConfigBean = getCommonConfigBean("matrix_Overseas_Ump_Verify", MatrixUmpVerifyConfigBean.class);
        }
        if (umpVerifyConfigBean == null) {
            // The fallback comes from MatrixUmpVerifyConfigBean.createDefault(), not a plain
            // constructor.
            umpVerifyConfigBean = MatrixUmpVerifyConfigBean.createDefault();
        }
        return umpVerifyConfigBean;
    }

    /**
     * No fallback: returns null while no valid overseasAdConfig entry exists, and keeps retrying
     * the lookup on each call.
     */
    public OverseasAdConfigBean getOverseasAdConfigBean() {
        if (overseasAdConfigBean == null) {
            overseasAdConfigBean = getCommonConfigBean("overseasAdConfig", OverseasAdConfigBean.class);
        }
        return overseasAdConfigBean;
    }

    @Nullable
    public CommunityConfigBean getCommunityConfigBean() {
        if (communityConfigBean == null) {
            communityConfigBean = getCommonConfigBean("communityConfig", CommunityConfigBean.class);
        }
        return communityConfigBean;
    }

    /**
     * 获取某个JSON中的字符串
     *
     * @param type         配置ID
     * @param key          key值
     * @param defaultValue 默认值
     * @return 结果
     */
    @NonNull
    public String getJsonConfig(String type, String key, @NonNull String defaultValue) {
        // Uses only the first raw entry of the type, with no period check. An empty key returns
        // the whole data string, and data that fails to parse as JSON is logged and gives
        // defaultValue. For data {"a":"x","n":5}, key "a" gives "x", and key "n" gives the text
        // "5".
        if (!TextUtils.isEmpty(type)) {
            List<ServerCommonBean> serverCommonBeanList = getServerDataBean().get(type);
            if (!CollectionUtil.isEmpty(serverCommonBeanList)) {
                // 取第一个配置数据
                ServerCommonBean serverCommonBean = serverCommonBeanList.get(0);
                String data = serverCommonBean.getData();
                if (!TextUtils.isEmpty(data)) {
                    if (TextUtils.isEmpty(key)) {
                        return data;
                    }
                    try {
                        JSONObject json = new JSONObject(data);
                        // optString gives defaultValue for a missing key.
                        return json.optString(key, defaultValue);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return defaultValue;
    }
}
