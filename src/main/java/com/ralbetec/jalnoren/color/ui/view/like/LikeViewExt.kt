/*
 * Extension functions on KidsImageView that switch a like icon between its static image and a
 * one-shot PAG animation. The four public entry points each choose one of four asset paths and
 * delegate to the private setLike. setNewItemLike picks the gold animation for top-ten items and
 * the detail one otherwise. setLike pauses the PAG view first in every case, then shows either the
 * PAG view or the plain image, never both.
 */
package com.ralbetec.jalnoren.color.ui.view.like

import com.jalnoren.utils.imageloader.glide.KidsImageView
import com.jalnoren.utils.kt.setVisible
import com.jalnoren.utils.sound.SoundManager
import com.jalnoren.utils.sound.SoundType
import com.jalnoren.widgets.pag.PagView

/**
 * Asset-relative paths handed to setAssetsPath; the variants differ only in which animation plays
 * on a like click.
 */
private const val LIKE_PAG_FILE_PATH = "pag/community_click_like.pag"
private const val LIKE_CREATION_PAG_FILE_PATH = "pag/my_creation_click_like.pag"
private const val LIKE_DETAIL_PAG_FILE_PATH = "pag/community_detail_click_like.pag"
private const val LIKE_GOLD_PAG_FILE_PATH = "pag/community_item_like_gold.pag"
/**
 * 为点赞控件设置状态
 */
fun KidsImageView.setCreationLike(isLike: Boolean, isClick: Boolean = true) {
    setLike(this, isLike, LIKE_CREATION_PAG_FILE_PATH, isClick)
}

fun KidsImageView.setDetailLike(isLike: Boolean, isClick: Boolean = true) {
    setLike(this, isLike, LIKE_DETAIL_PAG_FILE_PATH, isClick)
}

fun KidsImageView.setItemLike(isLike: Boolean, isClick: Boolean = true) {
    setLike(this, isLike, LIKE_PAG_FILE_PATH, isClick)
}

/**
 * Like state lives in the view's selected flag, which the isLike getters read back. The like sound
 * plays only with the click animation, when isLike and isClick are both true.
 */
private fun setLike(imageView: KidsImageView, isLike: Boolean, pagFilePath: String, isClick: Boolean = true) {
    imageView.isSelected = isLike
    if (isLike) {
        // Pausing before anything else stops an animation from an earlier click from running on
        // under the new state.
        imageView.requirePagView().apply {
            this.pause()
            if (isClick) {
                this.setAssetsPath(pagFilePath)
                repeatCount = 1
                play()
                setVisible(true)
                imageView.imageView.setVisible(false)
                SoundManager.getInstance().play(SoundType.ClickLikeItem)
            } else {
                // Not a click: the liked look comes from the image's selected state alone, with no
                // animation or sound.
                setVisible(false)
                imageView.imageView.setVisible(true)
            }
        }
    } else {
        imageView.requirePagView().apply {
            pause()
            setVisible(false)
            imageView.imageView.setVisible(true)
        }
    }
}
/**
 * isTopTen only picks the asset: true uses the gold animation, false the same one as
 * setDetailLike.
 */
fun KidsImageView.setNewItemLike(isLike: Boolean, isTopTen: Boolean = false, isClick: Boolean = true) {
    if (isTopTen) {
        setLike(this, isLike, LIKE_GOLD_PAG_FILE_PATH, isClick)
    } else {
        setLike(this, isLike, LIKE_DETAIL_PAG_FILE_PATH, isClick)
    }
}
