/*
 * Lists the analytics events. Each constant carries an eventId, a readable "module-action" label
 * that SharjahPoint sends as the event identifier. Only eventId reaches the report, so renaming a
 * constant changes nothing in the data, while editing its string changes the reported id.
 */
package com.jalnoren.analytics.sharjah;

/**
 * 描述：【数据统计】事件
 */
public enum SharjahEvent {
    /**
     * 启动-进入页面
     */
    StartMainEnter("启动-进入页面"),

    /**
     * 主页-进入主页
     */
    MainEnter("主页-进入主页"),
    /**
     * 主页-切换界面
     */
    MaintTabChanged("主页-切换界面"),
    /**
     * 主页-进入DefaultPage
     */
    DefaultPageEnter("主页-进入DefaultPage"),
    /**
     * 主页-首页展示图片
     */
    MainImageLoad("主页-首页展示图片"),
    /**
     * 主页-画作展示
     */
    MainThemeShow("主页-画作展示"),
    /**
     * 主页-点击画作
     */
    MainClickPaint("主页-点击画作"),
    /**
     * 主页-画册点击
     */
    MainClickPaintAlbum("主页-画册点击"),
    /**
     * 主页-进入画册
     */
    MainEnterPaintAlbum("主页-进入画册"),

    /**
     * 画作-涂色完成
     */
    PaintComplete("画作-涂色完成"),
    /**
     * 画作-画作完成
     */
    PaintDrawComplete("画作-画作完成"),
    /**
     * 画作-画作完成点击
     */
    PaintDrawCompleteClick("画作-画作完成点击"),
    /**
     * 画作-画作退出
     */
    PaintDrawExit("画作-画作退出"),
    //下载相关
    THEME_DOWNLOAD_START("主题-下载-开始下载"),
    /**
     * The download constants use upper-case names but the same label format as the rest.
     */
    THEME_DOWNLOAD_SUCCESS("主题-下载-下载完成"),
    THEME_DOWNLOAD_FAIL("主题-下载-下载失败"),

    /**
     * 社区-页面行为
     */
    CommunityPageAction("社区-页面行为"),
    /**
     * 社区-发布作品
     */
    CommunityPublish("社区-发布作品"),
    /**
     * 社区-点赞弹窗
     */
    CommunityMessageNew("社区-点赞弹窗"),
    /**
     * 社区-我的发布点击
     */
    CommunityPublishedClick("社区-我的发布点击"),
    /**
     * 社区-作品详情页点击
     */
    CommunityDetailClick("社区-作品详情页点击"),
    /**
     * 社区-他人主页点击
     */
    PersonalPageClick("社区-他人主页点击"),
    /**
     * 社区-关注好友动态频道点击
     */
    FollowUserDynamicClick("社区-关注好友动态频道点击"),
    /**
     * 社区-关注好友动态频道内行为
     */
    FollowUserDynamicActionClick("社区-关注好友动态频道内行为"),
    /**
     * 引导-引导展示
     */
    PaintGuideShow("引导-引导展示"),
    /**
     * 引导-引导结束
     */
    PaintGuideFinished("引导-引导结束"),
    /**
     * 分享-失败
     */
    ShareImageError("分享-失败"),
    /**
     * 画作-个人信息
     */
    UserProfileEdit("画作-个人信息"),
    /**
     * DIY模块-点击入口结果
     */
    DiyEntryClick("DIY模块-点击入口结果"),
    /**
     * DIY模块-进入功能
     */
    DiyEntryEnter("DIY模块-进入功能"),
    /**
     * 模特-完成造型
     */
    DiyModelComplete("模特-完成造型"),
    /**
     * 素材-素材点击下载
     */
    DIY_MODEL_COMP_DOWN_CLICK("素材-素材点击下载"),
    /**
     * 素材-素材下载结果
     */
    DIY_MODEL_COMP_DOWN_RESULT("素材-素材下载结果"),
    /**
     * 付费-弹窗展示
     */
    PURCHASE_POPUP_SHOW("付费-弹窗展示"),
    /**
     * 付费-弹窗点击
     */
    PURCHASE_POPUP_CLICK("付费-弹窗点击"),
    /**
     * 付费-付费完成
     */
    PURCHASE_POPUP_SUCCESS("付费-付费完成"),
    /**
     * 广告-广告展示
     */
    AD_SHOW("广告-广告展示"),
    /**
     * 社区-进入搜索
     */
    SearchUserEnter("社区-进入搜索"),
    /**
     * 社区-搜索行为
     */
    SearchUserAction("社区-搜索行为"),

    /**
     * 贴纸-选择模板
     */
    DiyStickerSelect("贴纸-选择模板"),
    /**
     * 贴纸-贴纸完成
     */
    DiyStickerComplete("贴纸-贴纸完成"),
    /**
     * 装扮商城-商城点击
     */
    DressUpMallClick("装扮商城-商城点击"),

    /**
     * The semicolon ends the constant list, so new constants must go before it.
     */
    FollowFansMsgPopup("社区-关注弹窗");

    /**
     * Set once by the constructor and read directly by SharjahPoint when it reports.
     */
    public final String eventId;

    /**
     * @param eventId 事件id
     */
    SharjahEvent(String eventId) {
        this.eventId = eventId;
    }
}
