/*
 * Binds one colour theme into a row view by looking up its theme image and new-tag views, showing
 * the new tag when needed and loading the theme's content image. Both image views get the same
 * play-enable tag, built from the page index.
 */
package com.ralbetec.jalnoren.color.ui.activity.main.adapter.holder

import android.text.TextUtils
import android.view.View
import androidx.core.view.isVisible
import com.jalnoren.plugin.color.R
import com.jalnoren.utils.imageloader.glide.KidsImageView
import com.jalnoren.utils.log.KidsLogTag
import com.jalnoren.utils.log.KidsLogUtil
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.ralbetec.jalnoren.color.data.item.ColorThemeItem
import com.ralbetec.jalnoren.color.helper.ThemeDataHelper
import com.ralbetec.jalnoren.color.ui.activity.main.adapter.ColorThemeAdapter
import com.ralbetec.jalnoren.color.ui.view.ThemeImageView

/**
 * 主题 ViewHolder
 */
class ThemeViewHolder(item: View) : BaseViewHolder(item) {
    /**
     * 图片
     */
    private val themeIv by lazy {
        // Looked up once, on first access, from the holder's inflated view.
        getView<ThemeImageView>(R.id.theme_img)
    }
    private val newTagImg by lazy {
        getView<KidsImageView>(R.id.new_tag)
    }

    /**
     * 是否需要重新绑定 Adapter
     */
    var isRecycle = false

    /**
     * 是否已开始预加载
     */
    var isPreload = false

    /**
     * 检测是否需要回收 view
     */
    fun checkRecycle(adapter: ColorThemeAdapter) {
        // Rebinds when the holder is recyclable or a caller set isRecycle; clearing the flag stops
        // a flagged holder from rebinding next time.
        if (isRecyclable || isRecycle) {
            setAdapter(adapter)
            adapter.bindViewClickListener(this)
            isRecycle = false
        }
    }

    /**
     * 检测是否需要展示 new 标签
     */
    fun checkShowNewTag(item: ColorThemeItem, index: Int) {
        /**
         * 条件：
         * 1、不能是最新更新的主题
         * 2、主题的 isNew 为 true
         * 3、本地图片为空
         */
        val showTag =
            !TextUtils.equals(item.themeId, ThemeDataHelper.getLastUpdateThemeId()) && item.isNewTheme && TextUtils.isEmpty(item.localPicPath)
        // Example: a theme that is not the last updated one, with isNewTheme true and an empty
        // localPicPath, shows the tag; if any condition fails, the tag is hidden.
        newTagImg.isVisible = showTag
        newTagImg.setPlayEnableTag("MainViewPager$index")

        KidsLogUtil.d(KidsLogTag.RELEASE_TAG, "%s 是否new标签=%s", item.title, showTag)
        // The Glide request runs only for a visible tag.
        if (showTag) {
            // 加载失败时忽略异常
            try {
                Glide.with(newTagImg)
                    .load(R.drawable.color_ic_tag_new)
                    .into(newTagImg)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * 包括图片、动态图、照片墙
     */
    fun loadContentImage(item: ColorThemeItem, position: Int, index: Int) {
        // Tags the inner iv with the same page string as the new tag.
        themeIv.iv.setPlayEnableTag("MainViewPager$index")
        themeIv.load(position, item.picUrl, item.localPicPath, item.coverDynamicUrl, item.photoFramePath)
    }
}
