/*
 * Holds developer-option switches and limits, most with built-in defaults set by field
 * initializers. Most accessors return a field unchanged. A few work out their answer from the
 * running device by comparing Build.VERSION.SDK_INT or Build.MODEL against configured strings or
 * entries. Three accessors fill in missing values on first use and store them back into the
 * object: the component map, the low-memory phone list and the game launch settings. After that
 * first call, later calls see the stored result. The nested classes hold per-device rules,
 * per-version asset paths and game start-up settings.
 */
package com.jalnoren.app.inithelper.config;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalnoren.utils.KidsGsonUtil;
import com.jalnoren.utils.UIUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 描述：开发者选项配置信息
 */
@Keep
public class DevelopConfigBean extends BaseConfigBean {

    private boolean defaultBannerShow = true;//是否默认进入新的创作界面，默认为true
    private boolean useNewUnZipFunc = true;//是否使用新的解压功能，默认为true
    private boolean rewardedAdQuery = true;//当前激励广告的查询接口是否可用，默认为true，查询0表示没有视频，查询到1表示有视频
    private long rewardedFirstInterstitialTime = 30;//激励全屏广告第一次显示的时候，需要播放满此秒数才设置计数为1
    private long recommendLimitMemory = 1600000000;//低于多大运行内存的手机不显示推荐栏目
    private long homeBackgroundLimitMemory = 2000000000;//低于多大运行内存的手机不使用主页动态资源,默认为2000000000
    private boolean inThreadPausePlayer = true;//是否开关线程丢失导致的 IllegalStateException by pause in DefaultPlayer
    private boolean autoCloseGameService = true;//是否开关游戏服务的线程丢失自动关闭功能
    private boolean apiCacheEnable = true;//是否开关api数据缓存
    private boolean fixEventQueueAnr = true;//是否修复EventQueue导致的anr，解决crash信息和android959平台请求ANR，默认为true
    private boolean optAnrTimeOutSwitch = true;//是否开启优化anr的超时时长功能，默认为true
    private long optAnrTimeOut = 3500;//优化anr的超时时长功能的时长，默认设置为3500
    private boolean rxJavaErrorHandlerEnable = true;//是否有开关控制RxJava错误处理器，默认开启
    /**
     * Java evaluates this left to right. 30*24*60*60 is 2,592,000 as an int, then the 1000L factor
     * widens it to long, giving 2,592,000,000 ms. That is past the int maximum of 2,147,483,647,
     * so the long step is needed.
     */
    private long accountOrderBindCacheTime = 30 * 24 * 60 * 60 * 1000L;//订单关联账号信息缓存失效时长，默认为30天
    private boolean mainResumeAsync = true;//是否开关主页Resume之后异步执行的任务，默认为true
    private boolean boxVideoReleaseAsync = true;//是否开关热门和内容页中的播放器释放，异步和延迟执行，默认为true
    private int videoPageSize = 0;//视频栏目页面，列表每页请求视频的个数，默认为0，为0则走服务端配置
    private boolean audioResourceEnable = true;//是否开启处理音频循环播放和game标签资源丢失问题，默认为true
    private boolean gameResourceLose = true;//是否开启游戏服务启动有可能存在assets下资源丢失的问题，默认为true
    private int pushImportance = 4;//应用推送通知重要程度设置，默认值为4，含义：需要让他发出声音。
    private boolean backHome = false;//是否回到主页面，默认false
    private String bigImageProcess = "";//大图处理功能，默认为空，为空时走服务端配置
    private boolean isShowUserGuide = true;//是否展示负反馈引导提示框，默认展示
    private boolean isClickAnimEnable = true;//是否开启新增的推荐栏目和热门栏目中的点击时的视图动画，默认开启
    private int colorEditTabIndex = 0;//创作集市，涂颜色背景选择，默认为第一个
    private int colorEditColorPosition = 0;//创作集市，涂颜色背景颜色选择，默认为第一个
    private int dressUpClassifyTabIndex = 0;//创作集市，换装配件分类偏移tab配置，默认第一个，为0开始
    private boolean enableLocalPush = true;//是否控制开启本地推送，默认为开启
    private int localPushTimeHour = 47;//本地推送时长，默认为47小时
    private boolean mainThreadCatchException = true;//是否开启全局线程异常捕获处理
    private long refreshTimeHours = 10;//接口时间无法成功同步超过多少时间，并且用户近期7天活跃，就刷新网络接口时间
    private int postThemeImageWidth = 900;//创作集市，创意主题评论个部分，上传前的图片宽度，默认为900
    private boolean specialAudioRaw = true;//特殊游戏配置，主要解决游戏声音被部分角色功能中断播放的问题
    private boolean viewPagerPreload = true;//ViewPage是否开启预加载
    private int maxHandlePreviewImageSize = 20;//创作集市画布空间最多可以处理的有效元素个数，默认为20
    /**
     * isHiddenCommunity reads this as a plain string and does not parse it into numbers.
     */
    private String hiddenCommunitySDK = "21,22";//限定某些版本的Android隐藏creative_radio_community，默认设置为21和22
    private long requestMessageIntervalMinutes = 1L;//请求到消息更新接口的间隔时间，默认1分钟
    private boolean removeAllFragment = true;//是否将创作集市移动到新的Fragment栈，默认移动
    private int themeDownMaxCount = 0;//主题下载队列的最大个数，默认为0，为0时不限制
    private int showRateAppStartCount = 2;//当游戏在创作集市和内置广告页启动次数大于多少的时候，开始展示应用评分，默认为2次
    private int limitModelPublishSeconds = 300;//限制创作集市模型发布时候最大的时长（单位：秒）
    private String adjustCompRepeatJson = "";//相同消重的组件Json
    /**
     * getAdjustCompRepeatMap fills this from adjustCompRepeatJson; it stays null until that method
     * is first called.
     */
    @Nullable
    private Map<String, Integer> adjustCompRepeatMap;
    /**
     * isConfigLowMemPhone fills this with two built-in entries when it is null or empty.
     */
    private List<LowMemPhoneConfig> lowMemPhoneConfigList;//低内存手机配置
    private boolean paintLoadingPagEnable = false;//是否加载涂色背景矢量动画，true允许加载，默认false
    private boolean scaleGuidePagEnable = true;//是否开启等比例缩放引导动画（缓解模糊问题），默认开启
    private boolean enableMainItemPreload = true;//是否开启主页预加载
    /**
     * getVersionAssetPath searches this list; it may be null.
     */
    private List<VersionAssetPath> versionAssetPathList;//各个版本根路径设置
    private AdvanceGameApplicationConfig advanceGameApplicationConfig;//游戏提前启动功能
    private int defaultStickerClassifyTabIndex = 2;//创作集市，【风格】配件分类偏移tab的默认配置
    /**
     * The first getGameLaunchConfig call replaces a null value with a default instance.
     */
    private GameLaunchConfig gameLaunchConfig;//针对游戏启动，访问assets下文件所做的开关

    /**
     * 主页Resume之后的任务是否异步执行
     *
     * @return
     */
    public boolean isMainResumeAsync() {
        return mainResumeAsync;
    }

    /**
     * 是否使用新的解压功能
     *
     * @return
     */
    public boolean useNewUnZipFunc() {
        return useNewUnZipFunc;
    }

    /**
     * 当前激励广告的查询接口是否可用，默认为true，查询0表示没有视频，查询到1表示有视频
     *
     * @return
     */
    public boolean isRewardedAdQuery() {
        return rewardedAdQuery;
    }

    /**
     * 激励全屏广告第一次显示的时候，需要播放满此秒数才设置计数为1
     *
     * @return
     */
    public long getRewardedFirstInterstitialTime() {
        return rewardedFirstInterstitialTime;
    }

    /**
     * 低于多大运行内存的手机不显示推荐栏目
     *
     * @return
     */
    public long getRecommendLimitMemory() {
        return recommendLimitMemory;
    }

    /**
     * 低于多大运行内存的手机不使用主页动态资源
     *
     * @return
     */
    public long getHomeBackgroundLimitMemory() {
        return homeBackgroundLimitMemory;
    }

    /**
     * 是否开启 IllegalStateException by pause in DefaultPlayer
     *
     * @return
     */
    public boolean isInThreadPausePlayer() {
        return inThreadPausePlayer;
    }

    /**
     * 是否开关线程丢失自动关闭功能
     *
     * @return
     */
    public boolean isAutoCloseGameService() {
        return autoCloseGameService;
    }

    /**
     * 是否开关api数据缓存
     *
     * @return
     */
    public boolean isApiCacheEnable() {
        return apiCacheEnable;
    }

    /**
     * 是否修复EventQueue导致的anr，解决crash信息和android959平台请求ANR，默认为true
     *
     * @return
     */
    public boolean isFixEventQueueAnr() {
        return fixEventQueueAnr;
    }

    /**
     * 是否开启优化anr的超时时长功能，默认为true
     *
     * @return
     */
    public boolean isOptAnrTimeOutSwitch() {
        return optAnrTimeOutSwitch;
    }

    /**
     * 优化anr的超时时长功能的时长，默认设置为3500
     *
     * @return
     */
    public long getOptAnrTimeOut() {
        return optAnrTimeOut;
    }

    /**
     * 是否有开关控制RxJava错误处理器，默认开启
     *
     * @return
     */
    public boolean isRxJavaErrorHandlerEnable() {
        return rxJavaErrorHandlerEnable;
    }

    /**
     * 订单关联账号信息缓存失效时长
     *
     * @return
     */
    public long getAccountOrderBindCacheTime() {
        return accountOrderBindCacheTime;
    }

    /**
     * 是否开关热门和内容页中的播放器释放，异步和延迟执行
     *
     * @return
     */
    public boolean isBoxVideoReleaseAsync() {
        return boxVideoReleaseAsync;
    }

    /**
     * 是否开启处理音频循环播放和game标签资源丢失问题，默认为true
     *
     * @return
     */
    public boolean isAudioResourceEnable() {
        return audioResourceEnable;
    }

    /**
     * 游戏服务启动有可能存在assets下资源丢失的问题，默认为true
     *
     * @return
     */
    public boolean isGameResourceLose() {
        return gameResourceLose;
    }

    /**
     * 应用推送通知重要程度设置，默认值为4
     *
     * @return
     */
    public int getPushImportance() {
        return pushImportance;
    }

    /**
     * 是否回到主页面
     *
     * @return
     */
    public boolean isBackHome() {
        return backHome;
    }

    /**
     * 大图处理功能
     *
     * @return
     */
    public String getBigImageProcess() {
        return bigImageProcess;
    }

    /**
     * 设置大图处理功能
     *
     * @param bigImageProcess
     */
    public void setBigImageProcess(String bigImageProcess) {
        this.bigImageProcess = bigImageProcess;
    }

    /**
     * 是否展示负反馈引导提示框
     *
     * @return
     */
    public boolean isShowUserGuide() {
        return isShowUserGuide;
    }

    /**
     * 是否开启新增的推荐栏目和热门栏目中的点击时的视图动画
     *
     * @return
     */
    public boolean isClickAnimEnable() {
        return isClickAnimEnable;
    }

    /**
     * 创作集市，涂颜色背景选择，默认为第一个
     *
     * @return
     */
    public int getColorEditTabIndex() {
        return colorEditTabIndex;
    }

    /**
     * 创作集市，涂颜色背景颜色选择，默认为第一个
     *
     * @return
     */
    public int getColorEditColorPosition() {
        return colorEditColorPosition;
    }

    /**
     * 创作集市，换装配件分类偏移tab配置，默认第一个，为0开始
     *
     * @return
     */
    public int getDressUpClassifyTabIndex() {
        return dressUpClassifyTabIndex;
    }

    /**
     * 是否开启本地推送
     *
     * @return
     */
    public boolean isEnablePush() {
        // Reads enableLocalPush, despite the shorter method name.
        return enableLocalPush;
    }

    /**
     * 获取推送时间
     *
     * @return
     */
    public int getPushTimeHour() {
        // Returns localPushTimeHour, an hour count that defaults to 47.
        return localPushTimeHour;
    }

    /**
     * 是否开启全局线程异常捕获处理
     *
     * @return
     */
    public boolean isMainThreadCatchException() {
        return mainThreadCatchException;
    }

    /**
     * 接口时间无法成功同步超过多少时间，并且用户近期7天活跃，就刷新网络接口时间
     *
     * @return
     */
    public long getRefreshTimeHours() {
        return refreshTimeHours;
    }

    /**
     * 创作集市，创意主题评论个部分，上传前的图片宽度
     *
     * @return
     */
    public int getPostThemeImageWidth() {
        return postThemeImageWidth;
    }

    /**
     * 游戏配置，将处理声音播放过程中，被部分标签功能，打算停止播放的逻辑
     *
     * @return
     */
    public boolean isSpecialAudioRaw() {
        return specialAudioRaw;
    }

    /**
     * ViewPage是否开启预加载
     *
     * @return
     */
    public boolean isViewPagerPreload() {
        return viewPagerPreload;
    }

    /**
     * 创作集市画布空间最多可以处理的有效元素个数，默认为20
     *
     * @return
     */
    public int getMaxHandlePreviewImageSize() {
        return maxHandlePreviewImageSize;
    }

    /**
     * 限定某些版本的Android隐藏creative_radio_community，默认设置为21和22
     *
     * @return
     */
    public boolean isHiddenCommunity() {//21,22
        // A null or empty setting hides the community on no Android version.
        if (TextUtils.isEmpty(hiddenCommunitySDK)) {
            return false;
        }
        // Checks whether the decimal SDK level appears as a substring. With the default "21,22",
        // SDK 22 looks for "22" and returns true, while SDK 30 looks for "30" and returns false.
        return hiddenCommunitySDK.contains(Build.VERSION.SDK_INT + "");
    }

    /**
     * 请求到消息更新接口的间隔时间，默认1分钟
     *
     * @return
     */
    public long getRequestMessageIntervalMinutes() {
        return requestMessageIntervalMinutes;
    }

    /**
     * 是否将创作集市移动到新的Fragment栈，默认移动
     *
     * @return
     */
    public boolean hasRemoveFragmentStack() {
        return removeAllFragment;
    }

    /**
     * 主题下载队列的最大个数，默认为0，为0时不限制
     *
     * @return
     */
    public int getThemeDownMaxCount() {
        return themeDownMaxCount;
    }

    /**
     * 当游戏在创作集市和内置广告页启动次数大于多少的时候，开始展示应用评分，默认为2次
     *
     * @return
     */
    public int getShowRateAppStartCount() {
        return showRateAppStartCount;
    }

    /**
     * 限制创作集市模型发布时候最大的时长（单位：秒）
     *
     * @return
     */
    public int getLimitModelPublishSeconds() {
        return limitModelPublishSeconds;
    }

    /**
     * 相同消重的组件Json
     *
     * @return
     */
    @NonNull
    public Map<String, Integer> getAdjustCompRepeatMap() {
        // Parses the JSON only while the cache is null. Once any map is stored, even an empty one,
        // later changes to adjustCompRepeatJson are not read again.
        if (adjustCompRepeatMap == null) {
            if (!TextUtils.isEmpty(adjustCompRepeatJson)) {
                adjustCompRepeatMap = KidsGsonUtil.fromJson(adjustCompRepeatJson, new TypeToken<Map<String, Integer>>() {
                }.getType());
            }
        }
        // Covers both an empty JSON string and a parse that yields null, so the method keeps its
        // @NonNull promise. The empty map is cached too, so callers get the same instance
        // afterwards and any changes they make to it persist.
        if (adjustCompRepeatMap == null) {
            adjustCompRepeatMap = new HashMap<>();
        }
        return adjustCompRepeatMap;
    }

    /**
     * 是否开启涂色背景矢量动画
     *
     * @return true 开启
     */
    public boolean isPaintLoadingPagEnable() {
        return paintLoadingPagEnable;
    }

    /**
     * 是否开启等比例缩放引导动画
     *
     * @return
     */
    public boolean isScaleGuidePagEnable() {
        return scaleGuidePagEnable;
    }

    /**
     * 是否开启主页预加载
     *
     * @return
     */
    public boolean isEnableMainItemPreload() {
        return enableMainItemPreload;
    }

    /**
     * 获取版本目录设置
     *
     * @param versionCode
     * @return
     */
    public VersionAssetPath getVersionAssetPath(long versionCode) {
        // Scans the list in order and returns the first entry whose versionCode equals the
        // argument. Null entries are skipped; a null list or no match returns null.
        if (versionAssetPathList != null) {
            for (VersionAssetPath versionAssetPath : versionAssetPathList) {
                if (versionAssetPath != null && versionAssetPath.versionCode == versionCode) {
                    return versionAssetPath;
                }
            }
        }
        return null;
    }

    /**
     * 配置对象，决定是否用于低内存手机
     */
    public boolean isConfigLowMemPhone() {
        // A missing list is created and kept in the field, so the defaults added below remain for
        // later calls.
        if (null == lowMemPhoneConfigList) {
            lowMemPhoneConfigList = new ArrayList<>();
        }
        // Only an empty list gets the two built-in models, each with androidSDK 0 so it matches on
        // any Android version. A non-empty configured list replaces them entirely.
        if (lowMemPhoneConfigList.size() == 0) {
            lowMemPhoneConfigList.add(new LowMemPhoneConfig(0, "LM-K200", "lge dh0lm (K22)"));
            lowMemPhoneConfigList.add(new LowMemPhoneConfig(0, "Lenovo TB-8505X", "Lenovo 8505X (Lenovo Tab M8 )"));
        }
        // Returns true at the first entry that matches the current device, or false if none does.
        for (LowMemPhoneConfig lowMemPhoneConfig : lowMemPhoneConfigList) {
            if (lowMemPhoneConfig.isHitItemConfig()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 创作集市，【风格】配件分类偏移tab的默认配置
     *
     * @return
     */
    public int getDefaultStickerClassifyTabIndex() {
        return defaultStickerClassifyTabIndex;
    }

    /**
     * 获取游戏启动配置，未配置时使用默认值
     *
     * @return
     */
    @NonNull
    public GameLaunchConfig getGameLaunchConfig() {
        // Stores a default instance on first use, with openInMain true and launchTimeout 40000.
        if (null == gameLaunchConfig) {
            gameLaunchConfig = new GameLaunchConfig();
        }
        return gameLaunchConfig;
    }

    /**
     * Describes one device rule, matched by SDK level and model name; gpDesc is read only by
     * toString.
     */
    public static class LowMemPhoneConfig {
        private int configType = 1;//配置类型，0=通用，1=手机型号
        private int androidSDK;//适配的版本
        private String deviceModel;//设备型号
        private String gpDesc;//gp上的描述

        public LowMemPhoneConfig(int androidSDK, String deviceModel, String gpDesc) {
            this.androidSDK = androidSDK;
            this.deviceModel = deviceModel;
            this.gpDesc = gpDesc;
        }

        /**
         * 在已配置项中，当前设备是否命中配置项
         */
        public boolean isHitItemConfig() {
            // An androidSDK of 0 means any version: it is swapped for the current SDK_INT, so the
            // version test below always passes.
            int tempAndroidSDK = androidSDK == 0 ? Build.VERSION.SDK_INT : androidSDK;
            // Compares model names case-insensitively by lower-casing both with the English
            // locale, so the result does not depend on the device language. For example, rule
            // "AB-12" matches Build.MODEL "ab-12". An empty or null deviceModel never matches.
            if (tempAndroidSDK == Build.VERSION.SDK_INT && !TextUtils.isEmpty(deviceModel) && TextUtils.equals(deviceModel.toLowerCase(Locale.ENGLISH), Build.MODEL.toLowerCase(Locale.ENGLISH))) {
                return true;
            }
            return false;
        }

        @Override
        public String toString() {
            return "LowMemPhoneConfig{" +
                    "androidSDK=" + androidSDK +
                    ", deviceModel='" + deviceModel + '\'' +
                    ", gpDesc='" + gpDesc + '\'' +
                    '}';
        }
    }

    /**
     * Maps one app versionCode to an assets root path that getVersionAssetPath looks up.
     */
    @Keep
    public static class VersionAssetPath {

        public long versionCode;//版本号
        public String assetsPath;//版本assets路径
    }


    /**
     * 提前初始化游戏"GameApplication"的初始配置信息类，用于判断是否提前初始化"GameApplication"
     */
    @Keep
    public static class AdvanceGameApplicationConfig {

        public boolean lowDeviceEnable = false;//是否不论设备条件都启用提前启动
        /**
         * 30*1000*60L is 1,800,000 ms, which is 30 minutes.
         */
        public long mainFrequency = 30 * 1000 * 60L;//主页访问频率，单位：毫秒
        /**
         * Needs the L suffix, because 2,200,000,000 is above the int maximum.
         */
        public long memory = 2200000000L;//最小设备内存
        public int sdkVersion = 23;//最小SDK版本
        public boolean invalidInAppLaunch = false;//设备条件不满足时，非首次调用是否仍启用

        /**
         * Counts isEnable calls on this instance; it is not a config value and it only grows.
         */
        private int triggerCount = 0;//函数被调用次数

        /**
         * 获取高端设备知否启用"GameApplication"提前启动功能
         */
        public boolean isEnable() {
            // Incremented before the check, so the first call sees 1.
            triggerCount++;
            // When lowDeviceEnable is true, short-circuit evaluation skips the device check
            // entirely.
            boolean shouldLaunch = lowDeviceEnable || UIUtil.shouldStartGameApplicationAdvance(sdkVersion, memory, mainFrequency);
            if (!shouldLaunch) {//设备条件不满足，仅在非首次调用且开启invalidInAppLaunch时启用
                // Example with invalidInAppLaunch true and a device that fails the check: the
                // first call returns false (count 1), and the second and later calls return true.
                // With invalidInAppLaunch false, every call on a failing device returns false.
                return triggerCount > 1 && invalidInAppLaunch;
            } else {
                return true;
            }
        }
    }

    /**
     * 针对游戏启动，访问assets下文件所做的开关
     */
    @Keep
    public static class GameLaunchConfig {
        public boolean openInMain = true;//是否走主线程,
        public long launchTimeout = 40000;//子线程资源获取，和主线程匹配，异常返回的超时时长。默认40秒
    }
}
