/*
 * Backs one theme cell with an image view and a new-tag view, each looked up lazily on first use.
 * bindAdapter attaches the adapter and its click listeners only when the holder is recyclable or a
 * rebind has been flagged, then clears the flag. bindPicture passes the item's picture sources to
 * the image view. updateNewTag shows and loads the new tag only for a new theme that is not the
 * current theme and has no local picture. Both methods tag their view with "MainViewPager" plus
 * the pager index.
 */
package com.jalnoren.ralbetec.jalnoren.color.ui.activity.main.adapter.holder

import android.text.TextUtils
import android.view.View
import com.jalnoren.plugin.color.R
import com.jalnoren.ralbetec.jalnoren.color.data.item.ColorThemeItem
import com.jalnoren.ralbetec.jalnoren.color.helper.ThemeHelper
import com.jalnoren.ralbetec.jalnoren.color.ui.activity.main.adapter.ColorThemeAdapter
import com.jalnoren.ralbetec.jalnoren.color.ui.view.ThemeImageView
import com.jalnoren.utils.AssetPaths
import com.jalnoren.utils.imageloader.ImageLoader
import com.jalnoren.utils.imageloader.glide.KidsImageView
import com.jalnoren.utils.log.LogTags
import com.jalnoren.utils.log.Logger
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 主题 ViewHolder
 */
class ThemeViewHolder(item: View) : BaseViewHolder(item) {
    private val themeImageLazy = lazy { getView<ThemeImageView>(R.id.theme_img) }
    private val newTagLazy = lazy { getView<KidsImageView>(R.id.new_tag) }
    private fun getThemeImageView(): ThemeImageView {
        return themeImageLazy.value
    }

    private fun getNewTagView(): KidsImageView {
        return newTagLazy.value
    }

    /**
     * 为 true 时，即使不可回收也会重新绑定 adapter
     */
    var isPendingBind = false

    var isHighlighted = false

    fun bindAdapter(adapter: ColorThemeAdapter) {
        // A non-recyclable holder keeps its previous adapter unless isPendingBind is set. The flag
        // is cleared after one rebind.
        if (isRecyclable || isPendingBind) {
            setAdapter(adapter)
            adapter.bindViewClickListener(this)
            isPendingBind = false
        }
    }

    fun bindPicture(
        item: ColorThemeItem,
        position: Int,
        pagerIndex: Int
    ) {
        getThemeImageView().iv.setPlayEnableTag("MainViewPager" + pagerIndex)
        getThemeImageView().setImageData(
            position,
            item.picUrl,
            item.localPicPath,
            item.coverDynamicUrl,
            item.photoFramePath
        )
    }

    fun updateNewTag(
        item: ColorThemeItem,
        pagerIndex: Int
    ) {
        // A new theme that is the current theme shows no tag, and neither does a new theme whose
        // localPicPath is non-empty.
        val showNewTag = !TextUtils.equals(
            item.themeId,
            ThemeHelper.getCurrentThemeId()
        ) &&
                item.isNewTheme &&
                TextUtils.isEmpty(item.localPicPath)

        getNewTagView().run {
            visibility = if (showNewTag) View.VISIBLE else View.GONE
            // The play tag is set even when the view is hidden.
            setPlayEnableTag("MainViewPager$pagerIndex")
        }

        Logger.d(
            LogTags.RELEASE_TAG,
            "%s 是否new标签=%s",
            item.title,
            showNewTag
        )

        // The animation is loaded only when the tag is shown. A hidden tag is left with whatever
        // it last loaded.
        if (showNewTag) {
            ImageLoader.getInstance().loadPag(
                getNewTagView(),
                "",
                AssetPaths.getPath("pag/tag_new.pag"),
                R.drawable.color_ic_tag_new
            )
        }
    }
}
