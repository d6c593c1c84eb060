/*
 * Turns server page responses and community or sticker beans into the item objects the coloring
 * screens display. convertClassifyList walks each area of a page response and hands its entries to
 * handleDataBean. handleDataBean filters entries, adjusts image URLs for small screens and
 * attaches the latest local preview from DrawRecordManager. The community extensions size each
 * image to the main list item width from MainThemeListHelper, keeping the cover's aspect ratio,
 * and read like state from KidsSpUtil. Sticker helpers wrap classify beans and pad short lists
 * with placeholder classifies.
 */
package com.ralbetec.jalnoren.color.util

import android.text.TextUtils
import com.jalnoren.app.inithelper.config.ConfigInitHelper
import com.jalnoren.utils.KidsAppUtil
import com.jalnoren.utils.KidsUIUtil
import com.jalnoren.utils.UIUtil
import com.jalnoren.utils.sp.KidsSpUtil
import com.ralbetec.android.engine.bean.AreaDataBean
import com.ralbetec.jalnoren.color.api.bean.FieldDataBeanWrap
import com.ralbetec.jalnoren.color.api.bean.MainExtraFieldData
import com.ralbetec.jalnoren.color.api.resp.ColorPageDataResp
import com.ralbetec.jalnoren.color.api.resp.CommunityDetailResp
import com.ralbetec.jalnoren.color.constant.AvatarDataEnum
import com.ralbetec.jalnoren.color.core.manager.DrawRecordManager
import com.ralbetec.jalnoren.color.data.bean.ColorThemeClassifyList
import com.ralbetec.jalnoren.color.data.bean.ColorThemeStyleFieldDataBean
import com.ralbetec.jalnoren.color.data.bean.CommunityPublishPaintBean
import com.ralbetec.jalnoren.color.data.bean.CustomStickerClassifyBean
import com.ralbetec.jalnoren.color.data.bean.IStickerClassify
import com.ralbetec.jalnoren.color.data.bean.PhotoFrameClassifyBean
import com.ralbetec.jalnoren.color.data.bean.StickerClassifyBean
import com.ralbetec.jalnoren.color.data.entity.PublishedCreationEntity
import com.ralbetec.jalnoren.color.data.item.ColorCommunityItem
import com.ralbetec.jalnoren.color.data.item.ColorThemeClassifyItem
import com.ralbetec.jalnoren.color.data.item.ColorThemeItem
import com.ralbetec.jalnoren.color.data.item.MyPublishedCreationItem
import com.ralbetec.jalnoren.color.data.item.StickerClassifyItem
import com.ralbetec.jalnoren.color.data.item.StickerItem
import com.ralbetec.jalnoren.color.data.sp.SpKeyColor
import com.ralbetec.jalnoren.color.manager.DefaultPageManager
import com.ralbetec.jalnoren.color.util.ui.MainThemeListHelper
import java.io.File
import java.util.ArrayList
import kotlin.jvm.JvmStatic

object DataConvertHelper {
    @JvmStatic
    fun convertClassifyList(pageServerBean: ColorPageDataResp): ColorThemeClassifyList {
        val list = ColorThemeClassifyList()
        val areaData: List<AreaDataBean<FieldDataBeanWrap, ColorThemeStyleFieldDataBean>> =
            pageServerBean.areaData
        for (bean in areaData) {
            val item = ColorThemeClassifyItem()
            val style = bean.style
            if (style == null) {
                continue
            }

            val fieldData = style.fieldData
            if (fieldData == null) {
                continue
            }

            item.areaID = bean.areaID
            item.title = fieldData.title
            item.defaultIcon = fieldData.defaultIcon
            item.selectIcon = fieldData.selectIcon
            item.defaultWebpIcon = fieldData.defaultWebpIcon
            item.categoryId = fieldData.categoryID
            // themeBeanList may be empty when every entry of the area is filtered out; the area is
            // still added.
            item.themeBeanList = handleDataBean(bean)
            list.add(item)
        }
        return list
    }

    /**
     * Collapses the server price type into two values: 0 through 3 map to 0, and anything else,
     * including null, maps to -1. For example, 2 gives 0 and 5 gives -1.
     */
    private fun convertPriceType(integer: Int?): Int {
        return if (integer != null && integer in 0..3) 0 else -1
    }

    /**
     * Entries without field data or without a MainExtraFieldData extension are dropped, so the
     * capacity taken from src.size is only an upper bound.
     */
    private fun handleDataBean(bean: AreaDataBean<FieldDataBeanWrap, ColorThemeStyleFieldDataBean>)
            : ArrayList<ColorThemeItem> {
        val src = bean.data
        val des = ArrayList<ColorThemeItem>(src.size)
        for (b in src) {
            val fieldData: FieldDataBeanWrap = b.fieldData ?: continue
            val extFieldBean = fieldData.getExtFieldBean(MainExtraFieldData::class.java)
                ?: continue
            val item = ColorThemeItem()
            item.themeId = b.id
            item.title = b.title
            var picUrl = b.picUrl

            // 根据语言和环境过滤特定的涂色主题
            if (DefaultPageManager.instance.isUseDefaultPage) {
                // The entry is dropped only when the default page is in use, the language is "ar",
                // domain debug is off and the theme id is in arLanguageHiddenSet.
                if (TextUtils.equals("ar", UIUtil.getLanguage(false))
                    && !KidsAppUtil.isDomainDebug()
                    && arLanguageHiddenSet.contains(item.themeId)
                ) {
                    continue
                }
            }
            // On screens at most 800 pixels wide, remote cover URLs get an image processing query
            // appended. It comes from the develop config, or from the built-in default when that
            // value is empty.
            if (KidsUIUtil.getScreenWidth() <= 800) {
                if (picUrl.startsWith("http")) {
                    var bigImageProcess =
                        ConfigInitHelper.getInstance().developConfigBean.bigImageProcess
                    if (TextUtils.isEmpty(bigImageProcess)) {
                        bigImageProcess = "x-bce-process=image/resize,m_mfit,w_350"
                    }
                    picUrl =
                        picUrl + (if (picUrl.indexOf("?") > 0) "&" else "?") + bigImageProcess
                }
            }
            item.picUrl = picUrl
            item.publicDate = b.publicDate
            item.version = extFieldBean.getThemeVersion()
            // Copies fileUrlData into a new list, so later changes to the item's list do not touch
            // the extension bean's list.
            item.fileUrlData = ArrayList(extFieldBean.fileUrlData)
            item.coverDynamicUrl = extFieldBean.coverDynamicUrl
            item.markTag = b.markTag
            // A missing priceInfo gives priceType -1 and isReward false.
            item.priceType = convertPriceType(extFieldBean.priceInfo?.priceType)
            item.isReward = extFieldBean.priceInfo?.isAd == 1

            // When a draw record with a last preview exists, the item shows the local preview and
            // photo frame paths; otherwise these fields keep their defaults.
            DrawRecordManager.instance.getDrawRecord(item.themeId)?.let { drawRecord ->
                val previewRecord = drawRecord.getLastPreviewRecord()
                previewRecord?.let { lastPreview ->
                    item.localPicPath = lastPreview.getAvailablePreviewPathWithFile()
                    item.photoFramePath = lastPreview.getPhotoFramePathWithFile()
                }
            }

            des.add(item)
        }
        return des
    }

    /**
     * Returns null for any classify type other than the three handled. For custom sticker
     * classifies a holder item is placed first, so the list holds stickers.size + 1 entries.
     */
    fun convertStickerClassifyItem(classify: IStickerClassify): StickerClassifyItem? {
        return when (classify) {
            is StickerClassifyBean -> {
                StickerClassifyItem(
                    classify.name,
                    classify.stickers.map { StickerItem(it) }.toMutableList()
                )
            }
            is PhotoFrameClassifyBean -> {
                StickerClassifyItem(
                    classify.name,
                    classify.frames.map { StickerItem(it) }.toMutableList()
                )
            }
            is CustomStickerClassifyBean -> {
                val items = ArrayList<StickerItem>(classify.stickers.size + 1)
                items.add(StickerItem(StickerItem.holder))
                classify.stickers.forEach {
                    items.add(StickerItem(it))
                }
                StickerClassifyItem(classify.name, items)
            }
            else -> null
        }
    }

    // 不足6个时用占位项补齐
    fun createStickerHolder(count: Int): List<StickerClassifyItem> {
        // With count 4 this returns two placeholder classifies flagged true; with 6 or more it
        // returns an empty list.
        if (count >= 6) {
            return emptyList()
        }
        val holderList: MutableList<StickerClassifyItem> =
            ArrayList(6 - count)
        for (i in 0 until 6 - count) {
            holderList.add(StickerClassifyItem("", ArrayList(), true))
        }
        return holderList
    }

    /**
     * Width is always the main item width, and the height scales the cover's aspect ratio to it.
     */
    fun CommunityPublishPaintBean.toCommunityItem(): ColorCommunityItem {
        val item = ColorCommunityItem()
        item.creationId = id
        item.themeId = paintID.toString()
        item.categoryId = categoryID
        item.themeUrl = coverUrl
        item.sourceThemeUrl = sourceCoverUrl
        item.userNickname = nickName
        item.userAvatar = AvatarDataEnum.getAvatarData(headerID)

        val mainItemWidth = MainThemeListHelper.getMainItemWidth()
        // A zero cover dimension falls back to the main item width, which avoids dividing by zero.
        // If both are zero, the image becomes square.
        val w = coverWidth.ifZeroElse(mainItemWidth)
        val h = coverHeight.ifZeroElse(mainItemWidth)
        item.imageWidth = mainItemWidth
        // For example, main width 300 and a 600 by 900 cover give 300 / 600 * 900 = 450.
        // Multiplying by 1F keeps the ratio in floating point until the final truncation.
        item.imageHeight = (1F * mainItemWidth / w * h).toInt()
        // The like flag is read from shared preferences under the community like key for this
        // creation id.
        item.isLike = KidsSpUtil.get(SpKeyColor.CommunityLickState, id) as Boolean
        item.likeCount = likeNum
        item.score = score
        item.createTime = createTime
        item.diyType = diyType
        item.deviceId = deviceID ?: ""
        item.isAppRight = isAppRight == 1
        item.avatarWidgetId = pendantID
        return item
    }

    /**
     * A null drawId or localImage becomes an empty string, and remainTime is -1 when the caller
     * gives none.
     */
    fun CommunityPublishPaintBean.toCreationEntity(
        drawId: String?, localImage: String?,
        remainTime: Long = -1L,
    ): PublishedCreationEntity {
        return PublishedCreationEntity(
            id, categoryID, paintID.toString(),
            drawId ?: "", localImage ?: "", coverUrl,
            coverWidth, coverHeight, likeNum,
            createTime, remainTime, diyType
        )
    }

    @Deprecated("none used")
    fun PublishedCreationEntity.toCreationItem(): MyPublishedCreationItem {
        val localImage = localImage
        // Uses the local image when a file exists at that path, otherwise the remote image. The
        // height follows the same aspect-ratio rule as toCommunityItem.
        val imageUrl = if (File(localImage).exists()) localImage else remoteImage
        val mainItemWidth = MainThemeListHelper.getMainItemWidth()
        val w = imageWidth.ifZeroElse(mainItemWidth)
        val h = imageHeight.ifZeroElse(mainItemWidth)
        val isLike = KidsSpUtil.get(SpKeyColor.CommunityLickState, creationId) as Boolean
        return MyPublishedCreationItem(
            creationId, categoryId, themeId,
            drawId, imageUrl, mainItemWidth,
            (1F * mainItemWidth / w * h).toInt(), likeNum, createTime,
            remainTime, isLike, diyType
        )
    }

    fun CommunityPublishPaintBean.toMyPublishedCreationItem(
        localImage: String? = null,
    ): MyPublishedCreationItem {
        val localFile = localImage ?: ""
        // A null localImage becomes an empty path, which fails the exists check, so coverUrl is
        // used. drawId is passed as an empty string.
        val imageUrl = if (File(localFile).exists()) localFile else coverUrl
        val mainItemWidth = MainThemeListHelper.getMainItemWidth()
        val w = coverWidth.ifZeroElse(mainItemWidth)
        val h = coverHeight.ifZeroElse(mainItemWidth)
        val isLike = KidsSpUtil.get(SpKeyColor.CommunityLickState, id) as Boolean
        return MyPublishedCreationItem(
            id, categoryID, paintID.toString(),
            "", imageUrl, mainItemWidth,
            (1F * mainItemWidth / w * h).toInt(), likeNum, createTime,
            remainTime, isLike, diyType
        )
    }

    /**
     * Unlike the CommunityPublishPaintBean version, this copies cover width and height unscaled
     * and takes categoryId from the argument. It does not set like state, score, create time or
     * the app-right flag here.
     */
    fun CommunityDetailResp.toCommunityItem(i: Int): ColorCommunityItem {
        val item = ColorCommunityItem()
        item.categoryId = i
        item.themeId = paintID ?: ""
        item.creationId = id
        item.userNickname = nickName
        item.userAvatar = AvatarDataEnum.getAvatarData(headerID)
        item.themeUrl = coverUrl
        item.imageWidth = coverWidth
        item.imageHeight = coverHeight
        item.likeCount = likeNum
        item.diyType = diyType
        item.deviceId = deviceID ?: ""
        item.avatarWidgetId = pendantID ?: ""
        return item
    }

    /**
     * Theme ids hidden by the Arabic-language filter in handleDataBean.
     */
    private val arLanguageHiddenSet: Set<String> = mutableSetOf("21", "22", "24", "29", "30", "31")

    /**
     * Returns other when the receiver is zero, else the receiver; for example, 0.ifZeroElse(300)
     * is 300.
     */
    private fun Int.ifZeroElse(other: Int): Int {
        if (this == 0) return other
        return this
    }
}
