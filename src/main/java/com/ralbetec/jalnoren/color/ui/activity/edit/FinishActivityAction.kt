/*
 * Finishes the activity from any coroutine by switching to the main dispatcher first.
 */
package com.ralbetec.jalnoren.color.ui.activity.edit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 关闭贴纸页
 */
private suspend fun ColorStickerEditActivity.FinishActivityAction() {
    withContext(Dispatchers.Main) {
        finish()
    }
}
