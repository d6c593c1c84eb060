package com.jalnoren.app

import android.graphics.Bitmap
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Process-wide values kept in memory only (lost when the process ends): switches from the server
 * config, ad and purchase state, debug switches. Values are read and written through [KeyTypes]
 * keys; an unset key reads as the key's default.
 */
object AppGlobal {

    private val values = ConcurrentHashMap<KeyTypes<*>, Any>()
    private val extraValues = ConcurrentHashMap<String, Any>()

    /**
     * Whether the rewarded video ad is loaded and ready.
     */
    @JvmField
    val rewardAdLoadStatus = MutableStateFlow(false)

    /**
     * Single-finger touch mode of the paint canvas (true) instead of the default.
     */
    @JvmField
    val paintTouchModeFlow = MutableStateFlow(false)

    /**
     * Test-mode override of the texture repeat count, per model layer level.
     */
    @JvmField
    val layerRepeatMap: MutableMap<Int, Int> = ConcurrentHashMap()

    @Volatile
    private var themeIconBitmap: Bitmap? = null

    object Keys {
        /** Ads may show (false when the server config closes them). */
        @JvmField
        val AdConfigEnable = KeyTypes.BooleanValue(true)

        /** Minutes a reward-ad unlock lasts, from the server ad config. */
        @JvmField
        val AdConfigUnlockMinutes = KeyTypes.LongValue(15L)

        /** Per-module unlock minutes, stored with the module id as extra. */
        @JvmField
        val AdConfigUnlockMinutesExtra = KeyTypes.UniqueKeyValue<Long?>("AdConfigUnlockMinutesExtra", null)

        /** The search entry is shown. */
        @JvmField
        val SearchConfigEnable = KeyTypes.BooleanValue(true)

        /** The paint guide animation is playing. */
        @JvmField
        val inPaintGuidePlaying = KeyTypes.BooleanValue(false)

        /** Time (ms) the last interstitial was shown. */
        @JvmField
        val InterstitialShowTime = KeyTypes.LongValue(0L)

        /** Time (ms) the last rewarded video failed to load. */
        @JvmField
        val RewardLoadFailTime = KeyTypes.LongValue(0L)

        /** Id of the item a rewarded video is being watched for. */
        @JvmField
        val RewardCompId = KeyTypes.AnyValue<String?>(null)

        /** Product id of the last purchase started. */
        @JvmField
        val LastUseProductId = KeyTypes.AnyValue<String?>(null)

        /** Interval (minutes) between message requests, from the develop config. */
        @JvmField
        val RequestMessageIntervalMinutes = KeyTypes.LongValue(0L)

        /** Debug: show a different like count. */
        @JvmField
        val DebugDiffLikeNum = KeyTypes.BooleanValue(false)

        /** Debug: treat pending Google Play purchases as paid. */
        @JvmField
        val DebugGooglePayPendingPass = KeyTypes.BooleanValue(false)
    }

    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T> get(key: KeyTypes<T>): T {
        return (values[key] as T?) ?: key.default
    }

    /**
     * Reads the key, or [default] when it was never set.
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T> get(key: KeyTypes<T>, default: T): T {
        return (values[key] as T?) ?: default
    }

    /**
     * A null value removes the key, so it reads as its default again.
     */
    @JvmStatic
    fun <T> set(key: KeyTypes<T>, value: T) {
        if (value == null) {
            values.remove(key)
        } else {
            values[key] = value
        }
    }

    private fun extraKey(key: KeyTypes<*>, extra: String): String {
        val name = if (key is KeyTypes.UniqueKeyValue<*>) key.key else key.toString()
        return "$name#$extra"
    }

    @JvmStatic
    fun <T> setExtra(key: KeyTypes<T>, extra: String, value: T) {
        val k = extraKey(key, extra)
        if (value == null) {
            extraValues.remove(k)
        } else {
            extraValues[k] = value
        }
    }

    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T> getExtra(key: KeyTypes<T>, extra: String): T {
        return (extraValues[extraKey(key, extra)] as T?) ?: key.default
    }

    /**
     * How long (ms) a reward-ad unlock of the module lasts: the module's own minutes from the ad
     * config, else the general unlock minutes.
     */
    @JvmStatic
    fun getAdRewardUnlockMillis(module: String): Long {
        val minutes = getExtra(Keys.AdConfigUnlockMinutesExtra, module) ?: get(Keys.AdConfigUnlockMinutes)
        return minutes * 60_000L
    }

    @JvmStatic
    fun getThemeIconBitmap(): Bitmap? = themeIconBitmap

    @JvmStatic
    fun setThemeIconBitmap(bitmap: Bitmap?) {
        themeIconBitmap = bitmap
    }
}
