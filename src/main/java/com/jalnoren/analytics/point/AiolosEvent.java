/*
 * Pairs each analytics event constant with two fixed strings: a code that identifies the event,
 * and a Chinese label kept for reference. Callers pick a constant and read getEventCode to
 * identify the event, while getEventName and toString serve for matching and logging. Both fields
 * are final and set once by the constructor, so every constant is immutable and the set of events
 * is fixed when the code is compiled.
 */
package com.jalnoren.analytics.point;

/**
 * 数据分析点统一管理
 */
public enum AiolosEvent {
    /**
     * Codes are opaque strings with no shared format, so they must be kept exactly as written,
     * including case and separators. Nothing in the enum checks that codes are unique, so a
     * duplicated code would not be rejected here. This first group covers error reports for failed
     * interface calls and CDN downloads, plus developer exception reports.
     */
    REQUEST_SERVICE_FAILURE_ANALYTICS("EF80DCD38_A891_42C2_B6A4_600679F0BB6A", "公共统计-异常上报-接口访问失败"),
    REQUEST_CDN_SERVICE_FAILURE_ANALYTICS("E976F00FF_6902_4772_AEBF_54FB14E38D95", "公共统计-异常上报-CDN下载失败"),
    EXCEPTION("E6B179BCF_21E5_47D9_9D3B_7D9137F26330", "开发配置-异常上报"),
    API_ERROR("E4895A8E6_5E6B_4D09_B528_5D159DFED99F", "开发配置-接口异常"),
    /**
     * Startup events covering network state, storage, local artwork count and the first page
     * entered; launch time is reported separately by COMMON_LAUNCH_TIME further down.
     */
    COMMON_START_NET("YFECCB555_D0AE_380B_4091_049E66FBA039", "公共统计-启动-网络状态"),
    COMMON_START_SDCARD_AVAILABLE_SIZE("Y9F143C5E_8F06_B7D2_D266_34FB0873D622", "公共统计-启动-存储上报"),
    COMMON_START_LOCAL_COUNT("NA568C921_2A2E_A98D_5008_C1EB4E130C76", "公共统计-启动-画作数量上报"),
    COMMON_START_FIRST_ENTER("Q46EEF312_D247_ECBB_9695_675014F1B904", "公共统计-启动-启动进入页面"),
    /**
     * Page interaction events for tab switches, category taps and artwork taps, with a separate
     * constant for the result of an artwork tap.
     */
    COMMON_TAB_CLICK("QD5BD0603_BB3B_212F_F10E_0CE911225085", "公共统计-页面-切换页面"),
    COMMON_CLASSIFY_TAB_CLICK("U2B285460_0563_AB09_DEB5_8010C818D71B", "公共统计-页面-点击分类"),
    COMMON_ITEM_CLICK("W811B2A24_9A68_B98A_7152_7F8D2AAFF064", "公共统计-页面-点击画作"),
    COMMON_ITEM_CLICK_RESULT("Y7F34CBE0_79E3_5232_C0B6_A6BA29B4DC93", "公共统计-页面-点击画作结果"),
    COMMON_GO_CLICK("V6B858DC0_71C6_A800_5025_5A186236D263", "公共统计-页面-我的无画作按钮"),
    COMMON_ENTER_PAINTS("E354A7F47_D349_6B23_FE92_7D5265F7DD07", "公共统计-页面-进入画册"),
    /**
     * Drawing events span the album page, completion, background music and the edit page's colour,
     * fill, zoom and exit actions.
     */
    COMMON_DRAW_CLICK("BE7562C19_CF01_D941_2E55_6156035B03EA", "公共统计-画册-画册页面点击"),
    COMMON_DRAW_COMPLETE("J4679C8A7_160F_7363_CABF_EC358E5CF321", "公共统计-画作-画作完成"),
    COMMON_DRAW_PAINT_FINISH("R38FFD01F_2EEA_1BD8_074F_BFB07F243A82", "公共统计-画作-涂色完成"),
    COMMON_DRAW_COMPLETE_PAGE_BTN_CLICK("W7DE45EDF_EEF9_F220_B8EE_084B756D678A", "公共统计-画作-画作完成页面点击"),
    COMMON_DRAW_BGM_BUTTON_CLICK("V4EAC0A5C_4998_94C7_AD3F_8D0C0A71435B", "公共统计-画作-音乐按钮"),
    COMMON_DRAW_BGM_LIST_CLOSE("H99E1A50C_22DF_C78D_69F6_95EAA4E34D35", "公共统计-画作-播放列表关闭"),
    COMMON_DRAW_BGM_PLAY_END("H772CE264_6EAA_2B4B_5201_8D4E2B318A0D", "公共统计-画作-BGM播放次数"),
    COMMON_EDIT_PAGE_COLOR_CLICK("HEC27D8B1_42BD_9B33_7C48_1A023E5BCA38", "公共统计-画作-选择颜色"),
    COMMON_EDIT_PAGE_COLOR_FILL_CLICK("MCE50DD29_85FC_EEBE_034E_E3D2626204C5", "公共统计-画作-填色"),
    COMMON_EDIT_PAGE_BTN_CLICK("LE73B7441_F887_6F30_6A43_0A847A4E0F25", "公共统计-画作-使用右上角功能"),
    COMMON_EDIT_PAGE_BIG_CLICK("R13DE9EE4_925A_6C76_15C5_123A937EAF19", "公共统计-画作-放大功能"),
    COMMON_EDIT_PAGE_EXIT("Z429FABA6_DE0F_DB4A_1E7D_AF124EFCAC4B", "公共统计-画作-画作退出"),
    COMMON_NET_GUIDE_RESULT("FDC240AB2_3EBA_1BBB_8653_AC7F55A0F91F", "公共统计-新手引导-引导结果"),
    COMMON_NET_GUIDE_SHOW("ECC3C1E4B_FD65_437F_ADB3_B56463D29940", "公共统计-新手引导-引导展示"),
    COMMON_RATE_SHOW("ICAC9DA31_17D7_4547_857A_7EE9B4781B0C", "公共统计-评价弹窗-弹窗展示"),
    COMMON_RATE_FINISH("L2CDCB745_52AA_0A5E_612E_89833111F32F", "公共统计-评价弹窗-弹窗完成评价"),
    /**
     * Theme download lifecycle, with one constant for each of start, success and failure.
     */
    THEME_DOWNLOAD_START("EC5F39B11_074B_414E_96B7_F69271FA7227", "主题-下载-开始下载"),
    THEME_DOWNLOAD_SUCCESS("ECC05061B_C07B_4593_AA35_BF4DD9AD4896", "主题-下载-下载完成"),
    THEME_DOWNLOAD_FAIL("EE1621BB1_01B6_4D4F_B7B2_4DE6A4FF8BC1", "主题-下载-下载失败"),
    /**
     * Sticker and frame events inside the drawing flow, including both selecting and removing a
     * sticker.
     */
    STICKER_PAGE_ENTER("W752182F5_A96E_5417_D342_E7FEBDBA7775", "公共统计-画作-进入贴纸环节"),
    STICKER_ITEM_SELECTED("M02235CF1_D3CF_9F66_A18A_5D1039AC346A", "公共统计-画作-选择贴纸"),
    STICKER_ITEM_REMOVE("OD049B366_09A3_A079_2A46_55A128C0FF4D", "公共统计-画作-删除贴纸"),
    STICKER_FRAMES_SELECT("B14C4D83D_C2B0_1D54_88E3_5FEE3AE32E59", "公共统计-画作-选择画框"),
    COMMON_SETTING_SWITCH_CLICK("V74B8D3FF_BAED_7B97_F2AB_C0B115DA1610", "公共统计-设置-调整开关"),
    COMMON_SETTING_LINK_CLICK("KB833D852_C3DA_E254_0ED5_8A9A4F54C533", "公共统计-设置-点击底部入口"),
    COMMON_PUSH("J3E329B5A_C5FF_FE55_88DD_598752013760", "公共统计-推送-推送进入"),
    COMMON_PAGE_IMAGE_LOAD("U8608167F_1FE0_98EC_E48B_C1481BCC5F36", "公共统计-页面-未加载预览图"),
    COMMON_PAGE_MAIN_BANNER_SHOW("Q23B0E4B8_EE09_4B94_0D70_BB9BA5279793", "公共统计-页面-轮播banner曝光"),
    COMMON_PAGE_MAIN_BANNER_CLICK("M27192A52_E616_4EF5_CF64_26611FE2EB85", "公共统计-页面-点击轮播banner"),
    COMMON_LAUNCH_TIME("IAA2138E7_5553_18E6_2FEA_B369B8CD33D8", "公共统计-启动-启动时长上报"),
    COMMUNITY_CREATION_CLICK("LA806CFF2_E11C_D7A3_1B38_E4F7763B934F", "公共统计-社区-点击作品"),
    COMMUNITY_MESSAGE_CLICK("Y960FDEC6_6FB8_701A_2E8E_B7B2F810FCCB", "公共统计-社区-通知中心点击"),
    COMMUNITY_DETAIL_CLICK("D91DCA67D_B8E7_E1D5_E336_C06B92E4E3E5", "公共统计-社区-作品详情页点击"),
    COMMUNITY_CREATION_DELETE("U496B7DAF_2831_B888_892E_EAF5AF9CE05D", "公共统计-社区-画作删除"),
    COMMUNITY_CREATION_DEL_FOLLOW_CLICK("TA0E09925_E005_F298_E6C8_B225257C2B64", "公共统计-社区-关注删除弹窗点击"),
    COMMUNITY_FOLLOW_DYNAMIC_TAB_CLICK("I24F536F8_2A84_7E97_4B1D_21750DE23AA2", "公共统计-社区-关注好友动态点击"),
    COMMON_SET_NICKNAME("W6434AB30_8549_F3F5_AFC2_3A3CCAD376A2", "公共统计-设置-修改昵称"),
    COMMON_SET_AVATAR("F63B4790E_184D_0F3D_C39D_A0D7C4384DCD", "公共统计-设置-修改头像"),
    COMMUNITY_PUBLISHED_CLICK("J8734F313_FEC9_1192_C034_D4F9E5EFE8DF", "公共统计-社区-我的发布点击"),
    PERSONAL_PAGE_CLICK("HF2BACD88_7EA6_5D7B_9A1A_A4B3AE91F2E9", "公共统计-社区-他人主页点击"),
    USER_PROFILE_EDIT_POPUP("YFACDC147_DAB9_29C6_0977_60510DA86872", "公共统计-画作-改名弹窗"),
    VERIFY_AGE("V2D956BD2_6F91_C082_8F59_AF59CC0AF4E9", "公共统计-设置-家长验证"),

    /**
     * DIY module events: entry exposure and click, then the model dress-up steps and the asset
     * download click and result.
     */
    DIY_ENTRY_SHOW("S0392B57B_3C38_DFCA_E4DF_B655606D2CD6", "公共统计-DIY模块-入口展示"),
    DIY_ENTRY_CLICK("OEE6918F5_1259_4B78_B549_42B312ED6B27", "公共统计-DIY模块-入口点击"),

    DIY_MODEL_DRESS_UP_ITEM_CLICK("GFF3D2531_5029_3126_81BA_F322D8F0D783", "公共统计-模特-点击元素"),
    DIY_MODEL_PAGE_CHANGED("J84C5A571_B7E0_E29D_9E69_EC9EF0BDE657", "公共统计-模特-阶段转换"),
    DIY_MODEL_COMP_DOWN_CLICK("Z5A434496_1E32_9705_B9B0_507B66C6098C", "公共统计-DIY模块-点击素材下载"),
    DIY_MODEL_COMP_DOWN_RESULT("P0001D7E5_CAB8_B141_9185_D88539B41588", "公共统计-DIY模块-素材下载结果"),

    /**
     * These ad-group codes share one long prefix and differ only in their last few characters, so
     * an edit must keep each trailing part distinct or two events would report the same code.
     */
    CMP_VERIFY_DIALOG_SHOW("E66B9E914_E559_3AE3_F0EF_5C20231025A1", "[广告组]新家长验证弹窗-展示次数"),
    CMP_VERIFY_DIALOG_RESULT("E66B9E914_E559_3AE3_F0EF_5C20231025A2", "[广告组]新家长验证弹窗-验证结果"),
    CMP_DIALOG_SHOW("E66B9E914_E559_3AE3_F0EF_5C20231025A3", "[广告组]CMP弹窗-展示次数"),
    CONSENT_BTN_SHOW("E66B9E914_E559_3AE3_F0EF_5C20231025A4", "[广告组]同意撤销按钮-展示次数"),
    CONSENT_BTN_CLICK("E66B9E914_E559_3AE3_F0EF_5C20231025A5", "[广告组]同意撤销按钮-点击次数"),
    MAIN_PAGE_SHOW("E66B9E914_E559_3AE3_F0EF_5C20231130A6", "[广告组]首页展示次数仅冷启动"),
    AD_CMP_CONSENT_TIME("E66B9E914_E559_3AE3_F0EF_5C20240223A7", "[广告组]CMP弹窗-CMP请求更新用户意见响应耗时"),
    AD_CMP_CONSENT_STATUS("E66B9E914_E559_3AE3_F0EF_5C20240223A8", "[广告组]CMP弹窗-UMPConsentStatus结果"),
    AD_CMP_CONSENT_FAIL("E66B9E914_E559_3AE3_F0EF_5C20240223A9", "[广告组]CMP弹窗-CMP请求更新用户意见失败"),

    /**
     * Purchase popup flow, with separate constants for show, click, success, failure and restore
     * result.
     */
    PURCHASE_POPUP_SHOW("F9160B336_A086_9B36_4306_7DE855CC2675", "公共统计-付费-付费弹窗展示"),
    PURCHASE_POPUP_CLICK("TCB60C437_DEC8_0D0E_F6E6_10398E47E2B9", "公共统计-付费-付费弹窗点击"),
    PURCHASE_POPUP_SUCCESS("Z8EE057F1_B9DB_84DA_E6B6_BC6313F8CDF7", "公共统计-付费-付费成功"),
    PURCHASE_POPUP_FAILURE("CE28F62B4_498A_4C3D_8EBA_5196322C42FC", "公共统计-付费-付费失败"),
    PURCHASE_POPUP_RESTORE_RESULT("ZCFE44267_CDAE_67C5_37CE_8EFBE29D7676", "公共统计-付费-恢复购买结果"),

    /**
     * Rewarded ad events, split into the show and the show result.
     */
    AD_REWARD_SHOW("VF69804B2_081D_1BC7_2585_966CAC307B43", "公共统计-广告-广告展示"),
    AD_REWARD_RESULT("F343FFBFE_13D5_B9B5_3511_834E1F2FA21B", "公共统计-广告-激励展示结果"),

    /**
     * Community user search flow: entry, submit, result display, back, and history click and
     * delete.
     */
    SEARCH_USER_ENTRY_CLICK("C7370682C_70FC_E217_FE79_5BB8B8AE7EE2", "公共统计-社区-搜索入口点击"),
    SEARCH_USER_SUBMIT_CLICK("SBAC0D6C1_01DA_6D6B_3069_E0F48F92E780", "公共统计-社区-搜索词提交"),
    SEARCH_USER_RESULT("CB41167CB_7739_10F2_3D17_2E97B03E3D70", "公共统计-社区-搜索结果展示"),
    SEARCH_USER_PAGE_BACK("E8477A7AB_D45A_25C5_05DA_EDE3D4E205C9", "公共统计-社区-搜索返回"),
    SEARCH_USER_HISTORY_CLICK("LCA0FD261_CDDD_D8B1_43BD_618BDA0400A7", "公共统计-社区-搜索历史记录点击"),
    SEARCH_USER_HISTORY_DELETE("V06CEC7C2_B32E_5705_C93B_C577F78AC4BF", "公共统计-社区-搜索历史记录删除"),
    DIY_STICKER_SELECT("W9B4F0AC9_C416_02D1_F9A4_1614C331C95C", "公共统计-饰品-选择模板"),
    DIY_STICKER_COMPLETE("KED83B0C1_04A6_1150_AD1C_D36131DBFB3A", "公共统计-饰品-完成饰品"),
    DEEPLINK_OPEN("SE5F22543_2112_A36E_8B59_A7064A147501", "公共统计-谷歌推广-深层链接打开次数"),
    DRESS_UP_MALL_ENTER_CLICK("V5DB67413_1511_6325_CB00_99FBCB1E5FD9", "公共统计-设置-装扮商城入口"),
    DRESS_UP_MALL_AVATAR_WIDGET_CLICK("VFD60CCB4_652B_E69D_FAA1_FC33EFFB85EC", "公共统计-装扮商城-头像挂件点击"),
    DRESS_UP_MALL_TAB_CLICK("FEBA34255_3B67_6903_F972_225512620327", "公共统计-装扮商城-点击分类"),
    COMMON_START_UP_DYNAMIC_ICON("RCA0600C6_59E6_4904_34A0_16DAD1B6952D", "公共统计-内置动态图标-图标点击"),
    SUBSCRIBE_PAY_SUCCESS("EF2EF3C5F_B230_40A1_8D54_5F071A893C82", "公共统计-订阅流程-支付成功-套餐与优惠"),
    /**
     * This code is written in a lowercase, hyphen-separated form unlike its neighbours; it is
     * stored and returned unchanged.
     */
    SUBSCRIBE_PURCHASE_SUCCESS("deba8935-d3b6-4282-bbc5-26e6fbf6e1b5", "付费统计-付费成功来源"),

    //以下为付费订阅项目事件
    SUBSCRIBE_PRODUCT_EMPTY("subscribe_no_sku", "订阅页面-访问地区未配置套餐"),
    /**
     * The subscription project codes are plain words joined by underscores, and "Payment_result"
     * keeps a capital letter, so any comparison against these codes is case-sensitive.
     */
    SUBSCRIBE_PRODUCT_ERROR("subscribe_product_error", "订阅页面-套餐错误"),
    SUBSCRIBE_CONNECT_ERROR("subscribe_connect_fail", "订阅页面连接失败"),
    SUBSCRIBE_PAY_ERROR("subscribe_pay_error", "付费统计-订阅支付错误"),
    SUBSCRIBE_PAY_RESULT("Payment_result", "付费统计-订阅支付结果"),
    SUBSCRIBE_PAY_TRACK("pay_track", "付费统计-支付流程路径"),

    /**
     * Last constant in the list; new events go above the lone semicolon that ends the constants.
     */
    PAINT_EXIT_PUBLISH("Q740BA55D_FDFE_8D66_D547_E629486A27EF", "公共统计-画作-发布弹窗（点击首页按钮时）"),
    /**
     * This semicolon closes the constant list on its own line, so every constant above can end
     * with a comma and adding one needs no other edit.
     */
    ;

    /**
     * event的eventCode
     */
    private final String eventCode;

    /**
     * event的中文名-对照用
     */
    private final String eventName;

    /**
     * An enum constructor is implicitly private, so values come only from the constant
     * declarations above. The arguments are stored without checks, so a constant declared with
     * null would keep null.
     */
    AiolosEvent(String eventCode, String enentName) {
        this.eventCode = eventCode;
        this.eventName = enentName;
    }

    /**
     * Returns the stored code string as given in the constant's declaration.
     */
    public String getEventCode() {
        return eventCode;
    }

    /**
     * Returns the Chinese label, which exists for reading and matching and is not a code.
     */
    public String getEventName() {
        return eventName;
    }

    /**
     * Replaces the default enum toString, which would return the constant name, so code that needs
     * the identifier itself should call name() instead.
     */
    @Override
    public String toString() {
        // For example, SUBSCRIBE_PAY_RESULT prints as AiolosEvent{eventCode='Payment_result',
        // eventName='付费统计-订阅支付结果'}.
        return "AiolosEvent{" + "eventCode='" + eventCode + '\'' + ", eventName='" + eventName + '\'' + '}';
    }
}
