package com.jalnoren.utils.rxbus;

import com.jalnoren.download.PackageDownloadInfo;

/**
 * Each constant is an event key in the bus maps. Enum identity makes a key equal only to itself,
 * so two constants never share subscribers, even when they carry the same payload type.
 */
public enum KidsEvent {
    /*------------------------ Application ------------------------*/
    APP_LAUNCH_EXIST,                     //解码存在
    /**
     * Carries a payload. Subscribers cast to the type given here, because the generic T of
     * register is not checked against it.
     */
    APP_GLOBAL_CONFIG(Boolean.class),                    //全局配置获取完成
    /**
     * Carries no payload. post(KidsEvent) delivers a placeholder non-null value, which subscribers
     * should ignore.
     */
    APP_UPDATE_WINDOW_FINISH,             //App 更新弹窗结束事件 用来控制点击弹窗之后跳转

    /*------------------------ Launch ------------------------*/
    APP_LAUNCH_SPLASH_END,                //闪屏页 结束

    /*------------------------ Route ------------------------*/
    ROUTE_GO_BACK,                //返回事件

    /*------------------------ AD ------------------------*/
    AD_REWARD_VIDEO_LOAD(Boolean.class),            // Admob 激励视频加载成功
    AD_BANNER_CLICK(String.class),            //Banner 点击
    AD_ADMOB_INIT,            // Admob 初始化
    AD_TP_INIT,            // TP初始化

    /*------------------------ Network ------------------------*/
    NET_WIFI(Boolean.class),                          //WIFI连接或断开连接

    /*------------------------ Common ------------------------*/
    SVGA_PLAY_ENABLE(Boolean.class),            //SVGA 播放可用性
    WEB_CLOSE,            //H5 游戏关闭事件

    /*------------------------ GC ------------------------*/
    GC_FREQUENTLY,               //频繁 GC

    /*---------------- community 独有事件 -----------------*/
    RELEASE_SPLASH_VIDEO,    //释放闪屏页的视频播放器

    /*---------------- Home 导航 模块 -----------------*/
    THEME_CLASSIFY_INDEX,           //获取 Home 资源目录管理缓存数据成功，notifyItemInserted 就绪，可以正常显示主题栏和分类栏了
    NAVIGATION_HOME(Integer.class),                 // Home页 主题/分类 切换

    /*---------------- Creation 模块 -----------------*/
    CREATION_PUBLISH(Integer.class),

    /*---------------- Main 模块 -----------------*/
    MAIN_REQUEST_REFRESH,    // 主模块 Material 请求接口保证Material 中所有资源可以同时刷新 关闭闪屏页面

    /*---------------- Main 绘本背景音乐 -----------------*/
    MUSIC_SWITCH(Boolean.class),       // 全局音效开关

    /*---------------- Message 推送 -----------------*/
    DEBUG_BLUSHER_NAME(String.class),
    API_REFRESH,               // 获取 API 成功
    /**
     * The integer selects one of the cases listed in the comment.
     */
    SHOW_GUIDE_DEBUG(Integer.class),            //临时用来 Debug 看分心引导[0:分享实验] [1:二次关注]
    SHOW_MESSAGE_NEW_POPUP(String.class),     // 是否显示新消息弹窗 com.jalnoren.base.PageCons.HOME/COMMUNITY
    /**
     * The integer tells which page's popups finished, as listed in the comment.
     */
    POPUP_SHOW(Integer.class),    // 首页弹窗已显示完成  [0:Material 显示 | 1:Community 显示]
    AVATAR_CHANGE,           // 头像更换成功

    /*--------------------- Community ----------------------*/
    COMMUNITY_ITEM_LIKE_CHANGED(String.class), //社区 item 点赞状态变化  post id

    /*-------------------- 背景音乐 --------------------*/
    BGM_SOUND_SWITCH(String.class),     // 音效开关变化  [0:关闭|1:开启] [0:启动APP Material页面音效设置中|1:绘本动画播放过程中音效设置中]
    BGM_PLAYING_STATE(Boolean.class),        // 绘本音乐播放状态改变 [true:播放开启|false:播放关闭]

    /*-------------------- 服务端控制设备---声音、旋转屏幕与绘本无关的页面特效 --------------------*/
    DEVICE_SILENT(Boolean.class),  //服务端控制是否静音
    DRAW_SAME_COLOR(Boolean.class), //调色板是否为绘本中相同颜色

    /*------------------ 第一次配置 --------------------*/
    DEVICE_INIT(String.class),         //第一次配置

    /*------------------ 分包下载 --------------------*/
    GROUP_FILE_DOWNLOAD_INFO(Object.class),

    /*------------------- DEBUG ---------------------*/
    DEBUG_ACTION(String.class),

    /*------------------- 商店 ---------------------*/
    DOWNLOAD_PROGRESS(PackageDownloadInfo.class),        //动画下载进度
    UNLOCK_ITEM_SELECT(Boolean.class),       //解锁项选择状态
    REWARD_START,          //激励视频开始播放
    PAY_SUCCESS_CONFIRM,    //提示支付成功
    SWITCH_COMMUNITY_MAIN,   //切换到社区大厅
    FORCE_REFRESH_NEW_MSG_COUNT,     //强制刷新新消息数量
    POPUP_STATE(Boolean.class),        // 当前有无弹窗显示，弹窗暂停动画播放 true:显示弹窗
    DISMISS_FOLLOW_TIPS,    //隐藏顶部悬浮提示

    /*------------------------ 标准形象 ------------------------*/
    LARGE_PALETTE_SHOW(Boolean.class),    //大的调色板是否展示

    /**
     * This semicolon ends the constant list. New constants go above it, each followed by a comma.
     */
    ;

    private Class<?> type;

    KidsEvent() {
    }

    /**
     * Used by constants whose events carry data. clz names the payload type posters are expected
     * to send.
     */
    KidsEvent(Class<?> clz) {
        type = clz;
    }
}
