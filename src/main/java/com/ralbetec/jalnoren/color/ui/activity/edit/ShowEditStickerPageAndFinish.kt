/*
 * Moves from colouring to the sticker editor by showing loading at progress 20, opening the
 * sticker page, then closing this activity.
 */
package com.ralbetec.jalnoren.color.ui.activity.edit

import com.jalnoren.utils.kt.setVisible

/**
 * 展示贴纸编辑页面并结束
 */
internal suspend fun ColorEditActivity.showEditStickerPageAndFinish() {
    binding.layoutPalette.onDumpStickerPage()
    binding.loadingView.resetProgress()
    binding.loadingView.setVisible(true)
    binding.loadingView.progressToLoad(20)
    binding.glSurfaceView.openEditStickerPage(this)
    // This runs only after the suspending openEditStickerPage call returns.
    finish()
}
