/*
 * Kotlin extension helpers for an Android app. They pass Parcelables through intents and bundles,
 * cancel coroutines and recycle bitmaps while tolerating null, throttle click listeners with
 * ClickUtils, scale sizes by AutoLayout's unit size, and read encrypted asset files. attachIntent,
 * saveState and parseBundle all use T's fully qualified class name as the key, so a value stored
 * by one is found by the other. Size helpers multiply by AutoLayout.getUnitSize(), and their Int
 * variants truncate the product.
 */
package com.ralbetec.jalnoren.color.util

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.ViewTreeObserver
import androidx.core.content.ContextCompat
import com.jalnoren.plugin.xpopup.core.xpopup.BaseXPopup
import com.jalnoren.utils.ClickUtils
import com.jalnoren.utils.KidsUIUtil
import com.jalnoren.utils.MetaDataManager
import com.jalnoren.utils.sound.SoundManager
import com.ralbetec.jalnoren.network.encrypt.XXTEA
import com.superdo.magina.autolayout.AutoLayout
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Job

/**
 * Returns the receiver unchanged so the call can be chained while building the intent.
 */
inline fun <reified T : Parcelable> T.attachIntent(intent: Intent): T {
    intent.putExtra(T::class.java.name,this)
    return this
}



fun checkAvailable(srcBmp: Bitmap?, block: (srcBmp: Bitmap) -> Unit) {
    if (srcBmp != null && !srcBmp.isRecycled) {
        block(srcBmp)
    }
}



@Deprecated("抽取到Base模块下了")
fun View.fastClickListener(intervalMils: Long = 800L, block: (view: View) -> Unit) = setOnClickListener {
    // A click that ClickUtils reports as within intervalMils of the previous one is dropped, so
    // block is not run.
    if (ClickUtils.isFastDoubleClick(it, intervalMils)) return@setOnClickListener
    block(it)
}

fun Context.checkPermission(permission: String) =
    ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED


/**
 * String(bytes) decodes with the platform default charset, and a failed read yields an empty
 * string.
 */
fun Context.decodeAssetsContent(assets: String) =
    String(getAssetsFileBytes(assets))

/**
 * Reads an asset file and decrypts it with the XXTEA key from the app metadata.
 * Returns an empty array on failure.
 */
fun Context.getAssetsFileBytes(fileName: String): ByteArray {
    try {
        // Any exception from reading metadata, opening the asset or decrypting lands in the catch
        // below.
        val key = MetaDataManager.getDefault().getString("XXTEA_KEY").toByteArray(Charsets.UTF_8)
        val bytes = assets.open(fileName).use { it.readBytes() }
        return XXTEA.decrypt(bytes, key)
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return ByteArray(0)
}

fun Float.getPx() = AutoLayout.getUnitSize() * this


/**
 * A unit size of 1.5 with px 3 gives 4.5, which toInt() truncates to 4.
 */
fun getPx(px : Int) = (AutoLayout.getUnitSize() * px).toInt()

inline fun Bitmap?.isNotRecycled(): Boolean {
    return this != null && !this.isRecycled
}

fun View.onceGlobalLayoutListener(block: () -> Unit) {
    viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // The listener removes itself before running block, so block runs only on the first
            // global layout pass after registration.
            viewTreeObserver.removeOnGlobalLayoutListener(this)
            block()
        }
    })
}



inline fun <reified T : Parcelable> Parcelable.Creator<T>.parseBundle(bundle: Bundle?, defaultCreator:()->T): T {
    // The class loader is set so the bundle can unmarshal T. If the bundle is null or the key is
    // absent, defaultCreator() supplies the result.
    bundle?.classLoader = T::class.java.classLoader
    val value = if (Build.VERSION.SDK_INT >= 33) {
        bundle?.getParcelable(T::class.java.name, T::class.java)
    } else {
        @Suppress("DEPRECATION")
        bundle?.getParcelable<T>(T::class.java.name)
    }
    return value ?: defaultCreator()
}


inline fun <reified T : Parcelable> Parcelable.Creator<T>.parseBundleByKey(key:String,bundle: Bundle?, defaultCreator:()->T): T {
    bundle?.classLoader = T::class.java.classLoader
    val value = if (Build.VERSION.SDK_INT >= 33) {
        bundle?.getParcelable(key, T::class.java)
    } else {
        @Suppress("DEPRECATION")
        bundle?.getParcelable<T>(key)
    }
    return value ?: defaultCreator()
}



fun <T> CancellableContinuation<T>?.safeCancel() {
    this?.let {
        // Cancels only a continuation that is still active, and swallows any exception thrown by
        // cancel().
        if (!it.isCancelled && !it.isCompleted) {
            try {
                it.cancel()
            } catch (e: Exception) {
            }
        }
    }
}

fun Job?.safeCancel() {
    this?.let {
        if (!it.isCancelled && !it.isCompleted) {
            try {
                it.cancel()
            } catch (e: Exception) {
            }
        }
    }
}


fun Bitmap?.safeRecycle() {
    this?.run {
        try {
            // The isRecycled check makes repeated calls harmless.
            if (!isRecycled) {
                recycle()
            }
        } catch (e: Exception) {
        }
    }
}



inline fun <reified T:Parcelable> Bundle.saveState(parcelable:T){
    putParcelable(T::class.java.name,parcelable)
}

@Deprecated("抽取到Base模块下了")
fun View.soundClickListener(intervalMils: Long = 800L, block: (view: View) -> Unit) = setOnClickListener {

    // A throttled click is dropped before the sound plays, so a dropped click makes no sound.
    if (ClickUtils.isFastDoubleClick(it, intervalMils)) return@setOnClickListener
    SoundManager.getInstance().playClick()
    block(it)
}

fun Float.toAutoSize() = AutoLayout.getUnitSize() * this

fun Int.toAutoSize() = (AutoLayout.getUnitSize() * this).toInt()

/**
 * In wide layout the widePackageSize argument replaces the receiver as the value to scale.
 */
fun Float.toAutoSizeOrWideSize(widePackageSize: Float) = if (KidsUIUtil.isWideWithAutoLayout()) {
    AutoLayout.getUnitSize() * widePackageSize
} else {
    AutoLayout.getUnitSize() * this
}

fun Int.toAutoSizeOrWideSize(widePackageSize: Int) = if (KidsUIUtil.isWideWithAutoLayout()) {
    (AutoLayout.getUnitSize() * widePackageSize).toInt()
} else {
    (AutoLayout.getUnitSize() * this).toInt()
}

inline fun <reified T : Context> Context?.withType(block: T.() -> Unit) {
    // Runs block only when the receiver is a non-null instance of T; otherwise nothing happens.
    if (this is T) {
        block(this)
    }
}

/**
 * Uses the popup's context for the same check as Context.checkPermission.
 */
fun BaseXPopup.checkPermission(permission: String) =
    ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
