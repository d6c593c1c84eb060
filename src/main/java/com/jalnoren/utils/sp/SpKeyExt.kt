/*
 * Extension functions on ISpKey read, write, check and delete stored values through KidsSpUtil,
 * optionally under an extra key and with a Gson Type that is either passed in or built from a
 * reified T. The blocking variants call KidsSpUtil directly on the caller's thread. The Async
 * variants wrap the same calls in withContext(mmkvCoroutineContext), so the work runs on a
 * dispatcher backed by KidsThreadUtil's MMKV executor and the result returns to the caller's
 * context.
 */
package com.jalnoren.utils.sp

import android.util.Log
import com.jalnoren.utils.thread.KidsThreadUtil
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * Lazy, so the executor is fetched and wrapped only when the async context is first used.
 */
private val mmkvDispatcher by lazy { KidsThreadUtil.getMmkvExecutor().asCoroutineDispatcher() }
/**
 * Only logs the coroutine name and exception; exceptions thrown inside withContext are not handled
 * here but rethrown to the caller.
 */
private val exceptionHandler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        Log.d("exceptionHandler", "${context[CoroutineName.Key].toString()} 处理异常 ：$exception")
    }
}

private val coroutineName = CoroutineName("MmkvCoroutine")


/**
 * SupervisorJob keeps one failed child from cancelling the shared scope and its other children.
 */
private val supervisorScope by lazy { CoroutineScope(SupervisorJob() + mmkvDispatcher + coroutineName + exceptionHandler) }
/**
 * Re-read on each access, but the lazy scope always yields the same context.
 */
val mmkvCoroutineContext: CoroutineContext get() = supervisorScope.coroutineContext

/**
 * 生成 [T] 对应的 Gson 类型
 */
inline fun <reified T> createGsonType(): Type = object : TypeToken<T>() {}.type

/**
 * The reified T keeps generic arguments, so List<String> reaches Gson with its element type.
 */
inline fun <reified T : Any> ISpKey.get(): T = KidsSpUtil.get<T>(this, createGsonType<T>())
suspend inline fun <reified T : Any> ISpKey.getAsync(): T = withContext(mmkvCoroutineContext) {
    KidsSpUtil.get<T>(this@getAsync, createGsonType<T>())
}

/**
 * 获取 [type] 类型Sp
 */
fun <T : Any> ISpKey.get(type: Type): T = KidsSpUtil.get<T>(this, type)

/**
 * 获取 [type] 类型Sp
 */
suspend inline fun <reified T : Any> ISpKey.getAsync(type: Type): T = withContext(mmkvCoroutineContext) {
    KidsSpUtil.get<T>(this@getAsync, type)
}

fun <T : Any> ISpKey.get(extraKey: String): T = KidsSpUtil.get<T>(this, extraKey)
/**
 * Unlike the blocking get(extraKey), this passes a Gson type built from T.
 */
suspend inline fun <reified T : Any> ISpKey.getAsync(extraKey: String): T = withContext(mmkvCoroutineContext) {
    KidsSpUtil.get<T>(this@getAsync, extraKey, createGsonType<T>())
}

fun <T : Any> ISpKey.get(extraKey: String, type: Type): T = KidsSpUtil.get<T>(this, extraKey, type)

suspend inline fun <reified T : Any> ISpKey.getAsync(extraKey: String, type: Type): T = withContext(mmkvCoroutineContext) {
    KidsSpUtil.get<T>(this@getAsync, extraKey, type)
}

fun <T : Any> ISpKey.set(data: T) = KidsSpUtil.set(this, data)

/**
 * T is unbounded here, so a null data makes the cast to Any throw.
 */
suspend inline fun <T> ISpKey.setAsync(data: T) = withContext(mmkvCoroutineContext) {
    KidsSpUtil.set(this@setAsync, data as Any)
}

fun <T : Any> ISpKey.set(extraKey: String, data: T) = KidsSpUtil.set(this, extraKey, data)

suspend inline fun <T> ISpKey.setAsync(extraKey: String, data: T) = withContext(mmkvCoroutineContext) {
    KidsSpUtil.set(this@setAsync, extraKey, data as Any)
}

/**
 * Uses data.toString() as the extra key and deletes the entry stored under that text.
 */
fun <T : Any> ISpKey.delete(data: T) = KidsSpUtil.delete(this, data.toString())

fun ISpKey.hasKey() = KidsSpUtil.has(this)

fun ISpKey.hasKey(extraKey: String) = KidsSpUtil.has(this, extraKey)

fun ISpKey.delete() = KidsSpUtil.delete(this)

fun ISpKey.delete(extraKey: String) = KidsSpUtil.delete(this, extraKey)

fun <T> createSpKeyBean(clazz: Class<T>, fineName: String, key: String, defaultValue: T) = SpKeyBean(clazz, fineName, key, defaultValue)

/**
 * The class comes from the reified T, and unlike the Class overload, defaultValue may be null.
 */
inline fun <reified T : Any> createSpKeyBean(fineName: String, key: String, defaultValue: T?) = SpKeyBean(T::class.java, fineName, key, defaultValue)
fun main() {
}
