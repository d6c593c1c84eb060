/*
 * Saves the edit record for the open parameters and exits only if saving succeeds.
 */
package com.ralbetec.jalnoren.color.ui.activity.edit

/**
 * 保存记录并退出
 */
internal suspend fun ColorEditActivity.saveRecordAndExit() {
    // 保存记录
    val saveRecord = binding.glSurfaceView.saveRecord(openParam)
    // If saving fails, the user stays on this page.
    if (saveRecord) {
        // 处理退出
        paintActivityHelper.handleBack()
    }
}
