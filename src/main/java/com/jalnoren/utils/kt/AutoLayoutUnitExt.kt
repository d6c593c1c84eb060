@file:JvmName("AutoLayoutUnitExtKt")

package com.jalnoren.utils.kt

/*
 * Kotlin forms of the AutoLayout unit conversion in AutoLayoutExtKt: design units to pixels for
 * the current screen, as a function, an extension function or an extension property.
 */

fun getPx(value: Int): Int = AutoLayoutExtKt.getPx(value)

fun getPx(value: Float): Float = AutoLayoutExtKt.getPx(value)

@JvmName("intGetPx")
fun Int.getPx(): Int = AutoLayoutExtKt.getPx(this)

@JvmName("floatGetPx")
fun Float.getPx(): Float = AutoLayoutExtKt.getPx(this)

val Int.px: Int
    @JvmName("intPx") get() = AutoLayoutExtKt.getPx(this)

val Float.px: Float
    @JvmName("floatPx") get() = AutoLayoutExtKt.getPx(this)
