/*
 * Gathers small Kotlin helpers: a Flow collector launched in a given scope, px conversions that
 * hand off to getPx, and forwarding wrappers over ColorKtExt. The wrappers come in receiver and
 * plain forms. Each plain form carries @JvmName because it would otherwise compile to the same JVM
 * signature as its receiver twin.
 */
package com.ralbetec.jalnoren.color.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/**
 * 在 [scope] 中收集该 Flow
 */
fun <T> Flow<T>.collectIn(scope: CoroutineScope, block: suspend (T) -> Unit): Job = scope.launch {
    // Collection ends when the returned Job or the scope is cancelled. block runs for each value
    // in turn, inside the launched coroutine.
    collect { block(it) }
}

/**
 * 设计稿尺寸转实际像素
 */
val Int.px: Int
    get() = getPx(this)

val Float.px: Float
    get() = getPx()

/*
 * Kotlin forms of the ColorKtExt helpers: the receiver form and the plain form.
 */

fun String?.ifDiyType(diyType: Int): String = ColorKtExt.ifDiyType(this, diyType)

/**
 * Without the rename, this function and the String? receiver form above would both compile to
 * ifDiyType(String, int).
 */
@JvmName("ifDiyTypeOf")
fun ifDiyType(themeId: String?, diyType: Int): String = ColorKtExt.ifDiyType(themeId, diyType)

fun String?.ifDiyTypeV2(diyType: Int): String = ColorKtExt.ifDiyTypeV2(this, diyType)

@JvmName("ifDiyTypeV2Of")
fun ifDiyTypeV2(themeId: String?, diyType: Int): String = ColorKtExt.ifDiyTypeV2(themeId, diyType)

fun String?.ifModelPaint(isPainting: Boolean): String = ColorKtExt.ifModelPaint(this, isPainting)

@JvmName("ifModelPaintOf")
fun ifModelPaint(themeId: String?, isPainting: Boolean): String = ColorKtExt.ifModelPaint(themeId, isPainting)

fun String?.ifModelPaintV2(isPainting: Boolean): String = ColorKtExt.ifModelPaintV2(this, isPainting)

fun Boolean.toTypeString(): String = ColorKtExt.toTypeString(this)

fun Int.toTypeString(): String = ColorKtExt.toTypeString(this)

@JvmName("toTypeStringOf")
fun toTypeString(isPainting: Boolean): String = ColorKtExt.toTypeString(isPainting)

/**
 * Shares its JVM name with the Boolean form above; the int and boolean parameter types keep the
 * two overloads apart.
 */
@JvmName("toTypeStringOf")
fun toTypeString(diyType: Int): String = ColorKtExt.toTypeString(diyType)
