/*
 * Callable wrapper around CompResHelper that may yield null, which the caller must handle before
 * using the bitmap.
 */
package com.ralbetec.jalnoren.color.core.dress

import android.graphics.Bitmap

import com.ralbetec.jalnoren.color.core.dress.layer.CompResHelper

/**
 * 任务：加载线条 Bitmap 资源，直接委托给 CompResHelper.loadLineBitmap()。
 */
internal class LoadLineBitmap(private val resHelper: CompResHelper) {
    operator fun invoke(): Bitmap? = resHelper.loadLineBitmap()
}
