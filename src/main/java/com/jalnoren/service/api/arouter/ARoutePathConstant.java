/*
 * Route-path constants passed to ARouteModuleManager.getPlugin, which also uses them as its cache
 * and blacklist keys. Each path has the form /Group/Name; ARouter treats the first segment as the
 * route group, so each plugin here uses a group of its own. @Keep stops code shrinking from
 * removing or renaming the class.
 */
package com.jalnoren.service.api.arouter;

import androidx.annotation.Keep;

/**
 * Description: 路由路径常量
 */
@Keep
public class ARoutePathConstant {
    /**
     * The ad base manager and the UMP plugin live in separate groups, so either can be absent
     * without affecting the other.
     */
    public static final String PLUGIN_AD_BASE = "/Plugin_Ad_Base/AdBaseManager";
    public static final String PLUGIN_AD_UMP = "/Plugin_Ad_Ump/Ump";

    public static final String PLUGIN_AIOLOS = "/Plugin_Aiolos/Aiolos";
    public static final String PLUGIN_ACCOUNT = "/Plugin_Account/Account";
    /**
     * Unlike most entries, this group has no Plugin_ prefix, so the path must be used exactly as
     * written.
     */
    public static final String PLUGIN_BASE = "/Base/Base";
    public static final String PLUGIN_BUGLY = "/Plugin_Bugly/Bugly";
    public static final String PLUGIN_COLOR = "/Plugin_Color/Color";
    public static final String PLUGIN_GAME_ASSETS = "/Plugin_GameAssets/GameAssets";
    /**
     * Firebase
     */
    public static final String PLUGIN_FIREBASE = "/Plugin_Firebase/Firebase";
    /**
     * 谷歌支付
     */
    public static final String PLUGIN_GOOGLE_PAY = "/Plugin_GooglePay/GooglePay";
    /**
     * 谷歌验证
     */
    public static final String PLUGIN_GOOGLEVERIFY = "/Plugin_GoogleVerify/Verify";
    /**
     * Each path is matched as an exact string, so a misspelt path resolves to null and is then
     * blacklisted for the rest of the process.
     */
    public static final String PLUGIN_GOOGLEUPDATE = "/Plugin_GoogleUpdate/GoogleUpdate";
    public static final String PLUGIN_HW_PUSH = "/Plugin_HuaweiPush/HuaweiPush";
    public static final String PLUGIN_GAME_MUST_PLAY = "/Plugin_GameMustPlay/GameMustPlay";
    /**
     * The develop-kit and air-test paths are ordinary routes; whether they resolve depends only on
     * which modules are packaged.
     */
    public static final String PLUGIN_DEVELOP_KIT = "/Plugin_Develop_Kit/DevelopKit";
    public static final String PLUGIN_DEVELOP_AIR_TEST = "/Plugin_Develop_Air_Test/DevelopAirTest";
    public static final String PLUGIN_YOUTUBE_VIDEO = "/Plugin_YoutubeVideo/YoutubeVideo";
    public static final String PLUGIN_VIDEO_VIEW = "/Plugin_VideoView/VideoView";
    /**
     * 谷歌订阅
     */
    public static final String PLUGIN_GOOGLE_SUBSCRIBE = "/Plugin_GoogleSubscribe/Subscribe";
    /**
     * 谷歌五星评价
     */
    public static final String PLUGIN_GOOGLE_RATE = "/Plugin_GoogleRate/GoogleRate";
    /**
     * PlayCard
     */
    public static final String PLUGIN_PLAY_CARD = "/Plugin_PlayCard/PlayCard";
    /**
     * Like the other constants, this path only yields a provider when the matching module
     * registers the same group and name.
     */
    public static final String PLUGIN_GAMEFIX = "/Plugin_GameFix/GameFix";

    /**
     * Rest 请求
     */
    public static final String PLUGIN_REST = "/Plugin_Rest/Rest";
    /**
     * 线上视频
     */
    public static final String PLUGIN_VIDEO_ONLINE = "/Plugin_VideoOl/VideoOl";
    /**
     * 新游戏弹窗
     */
    public static final String PLUGIN_NEW_GAME_POP = "/Plugin_NewGamePop/NewGamePop";

    /**
     * Web 浏览器
     */
    public static final String PLUGIN_WEB_VIEW = "/Plugin_WebView/WebView";

    /**
     * 世界地图
     */
    public static final String PLUGIN_WORLD = "/Plugin_World/World";

    /**
     * 家长中心世界地图
     */
    public static final String PLUGIN_WORLD_PARENT_CENTER = "/Plugin_WorldParentCenter/WorldParentCenter";

    /**
     * 定时器
     */
    public static final String PLUGIN_TIMER = "/Plugin_Timer/Timer";
    /**
     * 验证
     */
    public static final String VERIFY_IMPL = "/verify/VerifyImpl";

    /**
     * Mock Interface
     */
    public static final String PLUGIN_MOCK = "/Plugin_Mock/Mock";
}
