package com.jalnoren.service.api.pay.bean

import com.jalnoren.service.api.base.ResType

data class SubscribePopupExtra @JvmOverloads constructor(
    val productId: String, // 订阅档期 id
    val compId: String = "", // 商品 id
    val isReward: Boolean = false, // 是否来自激励视频
    val compCoverImage: ResType = ResType.Path(""), // 商品主图（仅在 isReward = false 时有效）
    val type: Type = Type.DressUp
) {

    /**
     * Each type carries a fixed typeValue label; DressUp is the default.
     */
    enum class Type(val typeValue: String) {
        DressUp("模特"),        // 模特试装台
        Sticker("饰品"),         // 饰品贴纸
        Paint("画作"),          // 防晒画室
        Material("纹理"),        // 多彩书房
        PhotoFrame("画框"),      // 相框
        AvatarWidget("装扮商城"), // 装扮
        BrushPen("画笔"),        // 画笔
    }
}
