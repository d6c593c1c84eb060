@file:JvmName("ImageAdapterKt")

package com.ralbetec.jalnoren.color.ui.view.banner

import android.graphics.drawable.Drawable
import com.jalnoren.utils.drawable.KidsDrawableUtil
import com.jalnoren.utils.kt.px

/**
 * 背景Drawable
 */
val backgroundDrawable: Drawable = KidsDrawableUtil.newBuilder()
    .borderSize(4.px)
    .borderColor(0x26000000)
    .corners(12f.px)
    .build()
