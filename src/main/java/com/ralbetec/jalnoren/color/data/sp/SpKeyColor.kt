/*
 * Declares the colouring plugin's preference keys. Each enum constant pairs a stored value class,
 * a key string and a default, and every key reports the single file name given by
 * SpKeyColorKt.requireSpName. The top-level getters supply empty record objects, which serve as
 * defaults for the per-drawing record keys. Because of @file:JvmName, Java callers see those
 * getters under SpKeyColorEmpty. Keys that take an extra, such as a drawing id, are passed to
 * KidsSpUtil together with that extra. The companion exposes the extra-free values as delegated
 * properties.
 */
@file:JvmName("SpKeyColorEmpty")

package com.ralbetec.jalnoren.color.data.sp

import com.jalnoren.utils.sp.ISpKey
import com.jalnoren.utils.sp.SpDelegate
import com.jalnoren.utils.sp.SpKeyBean
import com.ralbetec.jalnoren.color.core.bean.CanvasRecordBean
import com.ralbetec.jalnoren.color.core.dress.data.ModelDressUpRecord
import com.ralbetec.jalnoren.color.core.dress.data.ModelPaintRecordData

/**
 * 空的填色记录对象（读取 CanvasDrawDetail 未命中时的默认值）
 */
val EMPTY_CANVAS_RECORD_BEAN: CanvasRecordBean
    get() = SpKeyColorKt.getEMPTY_CANVAS_RECORD_BEAN()

/**
 * 空的捏造记录对象（读取 ModelPaintDetail 未命中时的默认值）
 */
val EMPTY_MODEL_RECORD_BEAN: ModelPaintRecordData
    get() = SpKeyColorKt.getEMPTY_MODEL_RECORD_BEAN()

/**
 * 涂色插件的存储 key，文件名见 [SpKeyColorKt.requireSpName]
 */
enum class SpKeyColor(clazz: Class<*>, key: String, defValue: Any?) : ISpKey {
    // Primitive values are registered with javaObjectType, that is the boxed Boolean, Long and
    // Integer classes, so the class matches the boxed default. Collection keys use the raw HashMap
    // or ArrayList class, so element types are not part of the key. The CanvasDrawDetail and
    // ModelPaintDetail defaults are read from the getters above once, when the enum is
    // initialised. The ModelDressUpRecordMap default is a record with an empty string and an empty
    // list.
    CanvasDrawDetail(CanvasRecordBean::class.java, "CanvasDrawDetail", EMPTY_CANVAS_RECORD_BEAN), //单个作品的绘制详情（extra: drawId）
    ThemeRecordMap(HashMap::class.java, "ThemeRecordMap", HashMap<String, Any>()), //主题 -> 画布记录
    ModelPaintDetail(ModelPaintRecordData::class.java, "ModelPaintDetail", EMPTY_MODEL_RECORD_BEAN), //模特涂色详情（extra: drawId）
    ModelPaintRecordMap(HashMap::class.java, "ModelPaintRecordMap", HashMap<String, Any>()), //模特涂色记录
    PaintStickerRecordMap(HashMap::class.java, "PaintStickerRecordMap", HashMap<String, Any>()), //贴纸涂色记录
    ModelDressUpRecordMap(ModelDressUpRecord::class.java, "ModelDressUpRecordMap", ModelDressUpRecord("", emptyList())), //换装记录（extra: modelId）
    CommunityLickState(Boolean::class.javaObjectType, "CommunityLickState", false), //作品点赞状态（extra: creationId）
    CommunityDupLickState(Boolean::class.javaObjectType, "CommunityDupLickState", false), //点赞防重复（extra: creationId_state）
    CacheUploadImageUrl(String::class.java, "CacheUploadImageUrl", ""), //已上传图片地址（extra: drawId）
    PushNotifyThemeIds(ArrayList::class.java, "PushNotifyThemeIds", ArrayList<String>()), //已推送通知的主题
    OldCreationCache(Boolean::class.javaObjectType, "OldCreationCache", true), //历史作品缓存待预处理
    ThemePublishDrawId(Boolean::class.javaObjectType, "ThemePublishDrawId", false), //已发布的作品（extra: drawId）
    MessageMaxUpdateTime(Long::class.javaObjectType, "MessageMaxUpdateTime", 0L), //消息最大更新时间
    MessageTotalCount(Int::class.javaObjectType, "MessageTotalCount", 0), //消息（获赞）总数
    LocalMessageCacheData(ArrayList::class.java, "LocalMessageCacheData", ArrayList<Any>()), //本地消息缓存
    AvatarWidgetCacheData(String::class.java, "AvatarWidgetCacheData", ""), //头像挂件缓存 JSON
    PhotoFrameCacheData(ArrayList::class.java, "PhotoFrameCacheData", ArrayList<Any>()), //相框缓存
    PaintTime(Long::class.javaObjectType, "PaintTime", 0L), //作品累计涂色时长（extra）
    SelectBgm(String::class.java, "SelectBgm", ""), //涂色页背景音乐
    SearchHistory(ArrayList::class.java, "SearchHistory", ArrayList<Any>()), //搜索历史
    StickerPaintUsed(Boolean::class.javaObjectType, "StickerPaintUsed", false), //贴纸已使用（extra: paintId）
    CommonNewTagUsed(Boolean::class.javaObjectType, "CommonNewTagUsed", false), //new 标签已查看（extra: id）
    MainFollowUserUpdateTime(Long::class.javaObjectType, "MainFollowUserUpdateTime", 0L), //关注用户最后查看时间（extra: userID）
    NewFansLastRequestTime(Long::class.javaObjectType, "NewFansLastRequestTime", 0L), //新粉丝上次请求时间
    CommunityNavRedDot(Boolean::class.javaObjectType, "CommunityNavRedDot", true), //社区导航红点
    DiyNavRedDot(Boolean::class.javaObjectType, "DiyNavRedDot", true), //DIY 导航红点
    LastUseBrushModuleIndex(Int::class.javaObjectType, "LastUseBrushModuleIndex", 0), //画笔最后使用的样式（extra: brushId）
    ModelCompUsed(Boolean::class.javaObjectType, "ModelCompUsed", false), //换装组件已使用（extra: classify）
    ModelPaintPublishTime(Long::class.javaObjectType, "ModelPaintPublishTime", 0L), //模特作品发布时间（extra: themeId）
    LastRequestFollowMills(Long::class.javaObjectType, "LastRequestFollowMills", 0L), //上次请求关注数据时间
    ShowedDefaultStickerTemplate(Boolean::class.javaObjectType, "ShowedDefaultStickerTemplate", false), //已展示默认贴纸模板
    PaintMode(String::class.java, "PaintMode", "Normal"), //绘图模式
    OpenThemeList(ArrayList::class.java, "OpenThemeList", ArrayList<String>()), //打开过的主题
    GuidePaintRevokeShowed(Boolean::class.javaObjectType, "GuidePaintRevokeShowed", false), //撤销引导
    NewScaleGuideIsShowed(Boolean::class.javaObjectType, "NewScaleGuideIsShowed", false), //新缩放引导
    ScaleGuideIsShowed(Boolean::class.javaObjectType, "ScaleGuideIsShowed", false), //缩放引导
    FillColorGuideIsShow(Boolean::class.javaObjectType, "FillColorGuideIsShow", false), //填色引导
    UseBrightness(Boolean::class.javaObjectType, "UseBrightness", false), //使用过亮度
    BrightnessGuideIsShow(Boolean::class.javaObjectType, "BrightnessGuideIsShow", false), //亮度引导
    ShareCreationPopupShowed(Boolean::class.javaObjectType, "ShareCreationPopupShowed", false), //分享作品弹窗
    ShowedTipEditUserProfile(Boolean::class.javaObjectType, "ShowedTipEditUserProfile", false), //编辑资料提示
    GuideMyPaintsShowed(Boolean::class.javaObjectType, "GuideMyPaintsShowed", false), //我的作品引导
    ModelDressUpLastDrawId(String::class.java, "ModelDressUpLastDrawId", ""), //最后查看的模特作品
    LastShowNewMessageTime(Long::class.javaObjectType, "LastShowNewMessageTime", 0L), //上次展示新消息时间
    LastNewFansPopupShowTime(Long::class.javaObjectType, "LastNewFansPopupShowTime", 0L), //上次展示新粉丝弹窗时间
    CommunityEntryShow(Boolean::class.javaObjectType, "CommunityEntryShow", false), //社区入口已展示
    LastUseBrushId(String::class.java, "LastUseBrushId", ""), //最后使用的画笔
    StickerGuideIsShow(Boolean::class.javaObjectType, "StickerGuideIsShow", false), //贴纸引导
    DoubleFingerGuideIsShow(Boolean::class.javaObjectType, "DoubleFingerGuideIsShow", false), //双指引导
    ;

    // The unchecked cast lets one SpKeyBean hold any value class. getFileName() can run during
    // construction because it reads only SpKeyColorKt and uses no instance field.
    @Suppress("UNCHECKED_CAST")
    private val spKeyBean = SpKeyBean(clazz as Class<Any?>, getFileName(), key, defValue)

    // The file name is asked from SpKeyColorKt on each call rather than read back from spKeyBean.
    // The key and the default do come from the bean.
    override fun getFileName(): String = SpKeyColorKt.requireSpName()

    override fun getKey(): String = spKeyBean.key

    override fun getDefaultValue(): Any? = spKeyBean.defaultValue

    // Each property is delegated to SpDelegate.cacheValueLazy with its enum key. The declared type
    // mirrors that key's class and default: String for PaintMode and the id keys, Boolean for the
    // guide flags, and Long for the times.
    companion object {
        var paintMode: String by SpDelegate.cacheValueLazy(PaintMode)
        /**
         * The String element type is not checked at runtime, because the key is registered with
         * the raw ArrayList class.
         */
        var openThemeList: ArrayList<String> by SpDelegate.cacheValueLazy(OpenThemeList)
        var isGuidePaintRevokeShowed: Boolean by SpDelegate.cacheValueLazy(GuidePaintRevokeShowed)
        var newScaleGuideIsShowed: Boolean by SpDelegate.cacheValueLazy(NewScaleGuideIsShowed)
        var isScaleGuideIsShowed: Boolean by SpDelegate.cacheValueLazy(ScaleGuideIsShowed)
        var fillColorGuideIsShow: Boolean by SpDelegate.cacheValueLazy(FillColorGuideIsShow)
        var useBrightness: Boolean by SpDelegate.cacheValueLazy(UseBrightness)
        var brightnessGuideIsShow: Boolean by SpDelegate.cacheValueLazy(BrightnessGuideIsShow)
        var shareCreationPopupShowed: Boolean by SpDelegate.cacheValueLazy(ShareCreationPopupShowed)
        var showedTipEditUserProfile: Boolean by SpDelegate.cacheValueLazy(ShowedTipEditUserProfile)
        var isGuideMyPaintsShowed: Boolean by SpDelegate.cacheValueLazy(GuideMyPaintsShowed)
        var modelDressUpLastDrawId: String by SpDelegate.cacheValueLazy(ModelDressUpLastDrawId)
        var lastShowNewMessageTime: Long by SpDelegate.cacheValueLazy(LastShowNewMessageTime)
        var lastNewFansPopupShowTime: Long by SpDelegate.cacheValueLazy(LastNewFansPopupShowTime)
        var communityEntryShow: Boolean by SpDelegate.cacheValueLazy(CommunityEntryShow)
        var lastUseBrushId: String by SpDelegate.cacheValueLazy(LastUseBrushId)
        var stickerGuideIsShow: Boolean by SpDelegate.cacheValueLazy(StickerGuideIsShow)
        var doubleFingerGuideIsShow: Boolean by SpDelegate.cacheValueLazy(DoubleFingerGuideIsShow)
    }
}
