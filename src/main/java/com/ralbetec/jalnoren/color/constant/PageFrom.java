/*
 * Source-retained string constants that label the page a flow came from. Most values are Chinese
 * labels, and DeepLink repeats its own name.
 */
package com.ralbetec.jalnoren.color.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * PageFrom  页面来源标识
 */
@Retention(RetentionPolicy.SOURCE)
public @interface PageFrom {

    /**
     * The annotation is dropped after compiling, but these compile-time constants are still
     * inlined into callers as string literals.
     */
    String Main = "首页";
    String DeepLink = "DeepLink";

    String ModelPaint = "模特涂色";
    String Sticker = "贴纸页";
    String DiySticker = "贴纸DIY";
    String MainCreation = "首页-作品页";
    String ModelDressUpList="模特换装列表";
    String ModelDressUp="模特换装";
    String SearchUser = "搜索页";
    String FollowListPage = "关注列表页";
    String FollowUserDynamicPage = "关注作品列表页";
    String DiyLocalList = "Diy作品列表";
    String UserAvatar = "用户头像页";
    String CreationDetail = "作品详情";
    String DrawComplete = "完成页";
    String MainCommunity = "首页-社区页";
    String MessageNew = "消息页-新消息";
    String MainMessage = "首页-消息页";
    String MainSetting = "首页-设置页";
    String Personal = "个人中心页";
    String Unknown = "未知";


}
