/*
 * Carries the parameters for opening the creation detail page as a Parcelable, stored in a Bundle
 * or Intent under one fixed key. Instances come from the Builder (newBuilder(), the with calls,
 * then build()), from the no-argument defaults, or from a Parcel. parseIntent and parseBundle read
 * an instance back and fall back to a default instance when nothing is stored. writeToParcel and
 * the Parcel constructor must keep the same field order, or the fields read back shifted.
 */
package com.ralbetec.jalnoren.color.ui.activity.creation

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

/**
 * 社区页打开创作详情页的传参
 * @param categoryId Int 作品分类
 * @param creationId String 作品id
 * @param themeId String 作品主题id
 * @param source String 来源页面
 */
class CreationOpenParam private constructor(
    val categoryId: Int,
    val creationId: String,
    val themeId: String,
    val source: String,
    val likeNum: Int
) : Parcelable {

    /**
     * Default values; creationId is empty here, so isEmpty is true for any instance built this
     * way.
     */
    constructor() : this (
        categoryId = 0,
        creationId = "",
        themeId = "",
        source = "未知",
        likeNum = 0,
    )

    /**
     * True for the fallback from parseBundle, for example when the bundle is null or lacks the
     * key.
     */
    val isEmpty get() = creationId.isEmpty()
    val isFromMain get() = source == "首页-社区页"
    val isFromCreation get() = source == "首页-作品页"

    private constructor(builder: Builder) : this(
        categoryId = builder.categoryId,
        creationId = builder.creationId,
        themeId = builder.themeId,
        source = builder.source,
        likeNum = builder.likeNum,
    )

    /**
     * Reads in exactly the order writeToParcel writes: Int, three Strings, Int. Null strings
     * become "" or "未知", the same defaults as the Builder.
     */
    constructor(parcel: Parcel) : this(
        categoryId = parcel.readInt(),
        creationId = parcel.readString() ?: "",
        themeId = parcel.readString() ?: "",
        source = parcel.readString() ?: "未知",
        likeNum = parcel.readInt()
    )

    class Builder {
        var categoryId: Int = 0
            private set
        var creationId: String = ""
            private set
        var themeId: String = ""
            private set
        var source: String = "未知"
            private set
        var likeNum: Int = 0
            private set

        fun withCategoryId(categoryId: Int) = also {
            this.categoryId = categoryId
        }

        fun withCreationId(creationId: String) = also {
            this.creationId = creationId
        }

        // A null theme id is stored as "", so themeId is never null.
        fun withThemeId(themeId: String?) = also {
            this.themeId = themeId ?: ""
        }

        fun withSource(source: String) = also {
            this.source = source
        }

        fun withLikeNum(likeNum: Int) = also {
            this.likeNum = likeNum
        }

        fun build(): CreationOpenParam = CreationOpenParam(this)
    }

    fun setupBundle(bundle: Bundle) {
        bundle.putParcelable(BUNDLE_KEY, this)
    }

    fun setupIntent(intent: Intent) {
        intent.putExtra(BUNDLE_KEY, this)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(categoryId)
        parcel.writeString(creationId)
        parcel.writeString(themeId)
        parcel.writeString(source)
        parcel.writeInt(likeNum)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR so Android finds the static Parcelable.Creator field it needs
     * to unmarshal this class.
     */
    companion object CREATOR : Parcelable.Creator<CreationOpenParam> {
        private const val BUNDLE_KEY = "bundle_key:creation_open_param"

        fun parseIntent(intent: Intent): CreationOpenParam = parseBundle(intent.extras)
        fun parseBundle(bundle: Bundle?): CreationOpenParam {
            // Sets this class's loader on the bundle so the stored Parcelable can be unmarshalled.
            bundle?.classLoader = CreationOpenParam::class.java.classLoader
            // API 33 and above use the typed getParcelable; older versions use the untyped call.
            val cp = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle?.getParcelable(BUNDLE_KEY, CreationOpenParam::class.java)
            } else {
                bundle?.getParcelable<CreationOpenParam>(BUNDLE_KEY)
            }
            // Never returns null: a missing bundle or key yields the default instance.
            return cp ?: CreationOpenParam()
        }

        fun newBuilder(): Builder = Builder()

        override fun createFromParcel(parcel: Parcel): CreationOpenParam {
            return CreationOpenParam(parcel)
        }

        override fun newArray(size: Int): Array<CreationOpenParam?> {
            return arrayOfNulls(size)
        }
    }
}
