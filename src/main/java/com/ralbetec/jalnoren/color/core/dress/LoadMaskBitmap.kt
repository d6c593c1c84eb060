/*
 * Callable wrapper around CompResHelper that may yield null, so callers must check the result
 * before drawing with it.
 */
package com.ralbetec.jalnoren.color.core.dress

import android.graphics.Bitmap

import com.ralbetec.jalnoren.color.core.dress.layer.CompResHelper

/**
 * 任务：加载遮罩 Bitmap 资源，直接委托给 CompResHelper.loadMaskBitmap()。
 */
internal class LoadMaskBitmap(private val resHelper: CompResHelper) {
    operator fun invoke(): Bitmap? = resHelper.loadMaskBitmap()
}
