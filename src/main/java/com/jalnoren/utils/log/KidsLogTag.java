/*
 * Defines the log categories the logging helpers choose from. Each constant carries the tag passed
 * to the logger, a bracketed label prefixed to every message, and a flag for whether the category
 * prints at all. KidsLogUtil reads all three when routing a message. Some constants share a tag
 * string, such as KIDS_HTTP with KIDS_HTTP_RESULT and AD_MANAGER with KIS_AD_LOG, so their output
 * differs only by label.
 */
package com.jalnoren.utils.log;

public enum KidsLogTag {

    //App信息
    RELEASE_TAG("KidsInfo", "【App信息】", true),
    //AsmProxy
    AsmProxy("AsmProxy", "【AsmProxy】", true),
    //网络请求
    KIDS_HTTP("KidsHttp", "【网络请求】", false),
    //请求结果日志
    KIDS_HTTP_RESULT("KidsHttp", "【请求结果】", true),
    //PublishDns
    PUBLISH_DNS("PublishDNS", "【PublishDns】", true),
    //Bundle处理
    Bundle("KidsBundle", "【Bundle处理】", true),
    //行为统计
    ANALYTICS("WorldReport", "【行为统计】", true),
    //子包下载
    PACKAGE_DOWN("PackageDown", "【子包下载】", true),
    //图片加载
    ImageLoad("ImageLoad", "【图片加载】", true),
    //文件下载
    FILE_DOWN("FileDown", "【文件下载】", true),
    //下载完成处理
    GAME_DOWNLOAD_COMPLETE_DEAL("GameDownloadCompleteDeal", "【子包下载完成】", true),
    //广告变现
    AD_MANAGER("KIS_AD_LOG", "【广告变现】", true),
    //谷歌订阅
    Google_Billing("GoogleBilling", "【谷歌订阅】", true),
    //APP状态
    App_State("AppState", "【APP状态】", true),
    //首页
    Home("Home", "【首页】", true),
    //使用时长
    User_Timer("WorldRestUserTimer", "【使用时长】", true),
    //休息页
    Rest("WorldRest", "【休息页】", true),
    //家长中心
    Parent_Center("WorldParentCenter", "【家长中心】", true),
    //事件
    Event("Event", "【事件】", true),
    //模块组件
    MODULE_PLUGIN("ModulePlugin", "【模块组件】", true),
    //广告日志
    KIS_AD_LOG("KIS_AD_LOG", "【广告】", true),
    //Firebase
    FIREBASE("Firebase", "【Firebase】", true),

    //推荐算法
    RECOMMEND("Recommend", "【推荐算法】", true),
    //GlobalConfig全局配置
    GLOBAL_CONFIG("GlobalConfig", "【全局配置】", true),
    Game_Call("GameCall", "【游戏调用】", true),
    /**
     * Disabled, like KIDS_HTTP, so timberPrint drops every message in this category whatever the
     * build type.
     */
    DEBUG("Debug", "【调试】", false),

    //网络
    Network("Network", "【网络】", true),
    //视频
    Video("WorldVideo", "【视频】", true),
    //帐号
    Account("Account", "【帐号】", true),
    //游戏资源
    GameResources("GameResources", "【游戏资源】", true),
    //异常
    Exception("Exception", "【异常】", true),
    Push("Push", "【推送】", true),

    /**
     * The tag string differs from the constant name, so output appears under UmpVerify.
     */
    Ump("UmpVerify", "【Ump】", true),
    ParentVerify("ParentVerify", "【家长验证】", true),

    PlayCard("PlayCard", "【畅玩卡】", true),
    //涂色
    DrawColor("DrawColor", "【涂色】", true),
    //作业
    Work("WorkManager", "【作业】", true),
    //Scheme
    Scheme("Scheme", "【Scheme】", true),
    //社区
    Community("Community", "【社区】", true),
    //Opengl
    Opengl("Opengl", "【Opengl】", true),
    //DIY
    Diy("DIY", "【DIY】", true),
    //模特
    Model("Model", "【模特】", true),
    //模特配置
    ModelConfigLog("ModelConfigLog", "【模特配置】", true),
    //贴纸
    Sticker("Sticker", "【贴纸】", true);


    //日志标签
    private final String moduleLogTag;
    //日志名称
    private final String moduleLogName;
    //是否显示日志
    private final boolean showLog;

    /**
     * Values are set once when the enum loads and never change afterward.
     */
    KidsLogTag(String tag, String tagName, boolean show) {
        moduleLogTag = tag;
        moduleLogName = tagName;
        showLog = show;
    }

    /**
     * This label is concatenated directly in front of the message text, with no separator.
     */
    public String getModuleLogName() {
        return moduleLogName;
    }

    public String getModuleLogTag() {
        return moduleLogTag;
    }

    /**
     * timberPrint checks this before formatting, and false suppresses the message; releaseLogI
     * does not consult it.
     */
    public boolean isShowLog() {
        return showLog;
    }

}
