@file:JvmName("GlobalCoroutineExceptionHandlerKt")

package com.jalnoren.utils.crash

import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * Kotlin access to the shared handler held by [CoroutineExceptionHandlerImplKt], in both the
 * property and the getter form the callers use.
 */
val globalCoroutineExceptionHandler: CoroutineExceptionHandler
    get() = CoroutineExceptionHandlerImplKt.getGlobalCoroutineExceptionHandler()

@JvmName("globalCoroutineExceptionHandlerOf")
fun getGlobalCoroutineExceptionHandler(): CoroutineExceptionHandler =
    CoroutineExceptionHandlerImplKt.getGlobalCoroutineExceptionHandler()
