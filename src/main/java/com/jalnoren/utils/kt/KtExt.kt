/*
 * Small extension helpers that wrap Android, Gson and coroutine calls so that null receivers, bad
 * input or thrown exceptions become fallback values or no-ops. Some helpers log the exception and
 * some drop it silently. The helpers share no state and do not depend on each other, so they can
 * be called in any order.
 */
package com.jalnoren.utils.kt

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import com.jalnoren.utils.KidsGsonUtil
import com.jalnoren.utils.log.KidsLogUtil
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Job

// ──── Utility 函数 ────

internal inline fun <reified T> fromJsonType(json: String?): T? {
    // Null or empty JSON returns null without calling the parser. The anonymous TypeToken subclass
    // keeps the reified T's full generic type, such as List<String>, for Gson; T::class alone
    // would lose the type argument.
    return json?.takeIf { it.isNotEmpty() }
        ?.let { KidsGsonUtil.fromJson<T>(it, object : TypeToken<T>() {}.type) }
}

internal fun countTime(block: () -> Unit): Long {
    // Measures wall-clock milliseconds around block. If block throws, the exception propagates and
    // no duration is returned.
    val start = System.currentTimeMillis()
    block()
    return System.currentTimeMillis() - start
}

// ──── 安全调用 ────

internal fun String?.ifEmpty(default: () -> String): String {
    // Unlike the standard library's CharSequence.ifEmpty, a null receiver also takes the default.
    return if (isNullOrEmpty()) default() else this
}

/**
 * Int.MAX_VALUE is the fallback for null, empty or unparseable input; "#zz", for example, makes
 * parseColor throw. Callers compare against this value instead of catching the exception.
 */
internal fun String?.safeParseColor() =
    if (isNullOrEmpty()) Int.MAX_VALUE else try {
        Color.parseColor(this)
    } catch (e: Exception) {
        Int.MAX_VALUE
    }

internal fun Job?.safeCancel() {
    // Only a live job is cancelled; a null, cancelled or completed job is left alone. Any
    // exception thrown by cancel is swallowed.
    if (null != this && !this.isCancelled && !this.isCompleted) {
        try {
            this.cancel()
        } catch (e: Exception) {
        }
    }
}

internal fun <T> CancellableContinuation<T>?.safeCancel() {
    // Same guard as the Job version; any exception thrown by cancel is swallowed.
    if (null != this && !this.isCancelled && !this.isCompleted) {
        try {
            this.cancel()
        } catch (e: Exception) {
        }
    }
}

internal fun Context.safeGetAssetString(fileName: String): String? {
    return try {
        // use closes the asset stream even if reading fails. The whole file is read into memory
        // and decoded as UTF-8; a missing file or other failure is logged and yields null.
        assets.open(fileName).use {
            it.readBytes().toString(Charsets.UTF_8)
        }
    } catch (e: Exception) {
        KidsLogUtil.printStackTrace(e)
        null
    }
}

// ──── Activity 与实体类 ────

internal inline fun <reified T : Activity> Context.start(entityClass: Parcelable? = null) {
    try {
        val intent = Intent(this, T::class.java)

        if (entityClass != null) {
            // The extra's key is the entity's runtime class name, so the target Activity must read
            // it back with that same name.
            intent.putExtra(entityClass.javaClass.name, entityClass)
        }
        // Starting an Activity from a non-Activity context such as an Application requires
        // FLAG_ACTIVITY_NEW_TASK; otherwise startActivity throws.
        if (this !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        startActivity(intent)
    } catch (e: Exception) {
        KidsLogUtil.printStackTrace(e)
    }
}

// ──── View 安全调用 ────

internal fun View?.setVisible(visible: Boolean) {
    if (this == null) return
    // Hidden maps to GONE rather than INVISIBLE, so the view also gives up its space in the
    // layout.
    this.visibility = if (visible) {
        View.VISIBLE
    } else {
        View.GONE
    }
}

internal fun View?.visibility(visibility: Int) {
    if (this == null) return
    this.visibility = visibility
}

internal fun View?.setPaddingTop(paddingTop: Int) {
    this?.setPadding(this.paddingLeft, paddingTop, this.paddingRight, this.paddingBottom)
}

internal inline fun <reified LayoutParam : ViewGroup.LayoutParams> View?.withLayoutParam(block: LayoutParam.() -> Unit) {
    // The block runs only when the current params are the requested subtype; otherwise nothing
    // happens. Assigning them back afterwards applies the mutation and requests a relayout.
    if (this != null && this.layoutParams is LayoutParam) {
        val layoutParams = this.layoutParams as LayoutParam
        block(layoutParams)
        this.layoutParams = layoutParams
    }
}

internal fun View?.removeSelf() {
    if (this != null && this.parent != null) {
        (this.parent as ViewGroup).removeView(this)
    }
}

/**
 * Callers must use this only on views known to be ViewGroups; any other view throws
 * ClassCastException.
 */
internal fun View.toViewGroup(): ViewGroup {
    return this as ViewGroup
}
