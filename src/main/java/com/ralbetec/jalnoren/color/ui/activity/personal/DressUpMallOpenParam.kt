/*
 * A parcelable bundle of arguments for opening the dress-up mall: the starting tab, a source label
 * and an avatar widget id. Callers assemble it with Builder. The activity stores it under the
 * class-name key and reads it back with parse, which tries saved state first, then the intent
 * extras, and falls back to a default-built instance.
 */
package com.ralbetec.jalnoren.color.ui.activity.personal

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

/**
 *@description：打开新装商场
 */
class DressUpMallOpenParam : Parcelable {
    /**
     * 打开指定的Tab
     */
    val tabIndex: Int

    /**
     * 来源
     */
    val source: String

    /**
     * 新装ID新装Widget的ID
     */
    val avatarWidgetId: String

    /**
     * A null widget id from the builder is stored as an empty string, so the field is never null.
     */
    constructor(builder: Builder) {
        tabIndex = builder.tabIndex
        source = builder.source
        avatarWidgetId = builder.avatarWidgetId ?: ""
    }

    /**
     * The write order here must match the read order in the Parcel constructor below.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(tabIndex)
        dest.writeString(source)
        dest.writeString(avatarWidgetId)
    }

    constructor(parcel: Parcel) {
        tabIndex = parcel.readInt()
        // A null source is replaced with the builder's default label, so both ways of constructing
        // agree.
        source = parcel.readString() ?: "未知"
        avatarWidgetId = parcel.readString() ?: ""
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<DressUpMallOpenParam> {
        fun newBuilder() = Builder()

        fun parse(intent: Intent, savedInstanceState: Bundle?): DressUpMallOpenParam {
            // When saved state exists, it is used even if it lacks the key, and the intent is not
            // consulted in that case.
            val bundle = savedInstanceState ?: intent.extras
            val builder = newBuilder()
            // Sets this class's loader so the bundle can unmarshal the parcelable.
            bundle?.classLoader = DressUpMallOpenParam::class.java.classLoader
            // API 33 and above use the typed lookup, and older versions use the untyped lookup.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle?.getParcelable(
                    DressUpMallOpenParam::class.java.name,
                    DressUpMallOpenParam::class.java
                )
            } else {
                // A missing bundle or key yields defaults: tab 0, the default source and an empty
                // widget id.
                bundle?.getParcelable<DressUpMallOpenParam>(DressUpMallOpenParam::class.java.name)
            } ?: builder.build()
        }

        override fun createFromParcel(parcel: Parcel): DressUpMallOpenParam {
            return DressUpMallOpenParam(parcel)
        }

        override fun newArray(size: Int): Array<DressUpMallOpenParam?> {
            return arrayOfNulls(size)
        }
    }

    class Builder {
        /**
         * Each setter returns the same builder so calls can be chained, and build may be called
         * with none of them.
         */
        var tabIndex: Int = 0
            private set
        var source: String = "未知"
            private set
        var avatarWidgetId: String? = null
            private set

        fun withTabIndex(tabIndex: Int): Builder {
            this.tabIndex = tabIndex
            return this
        }

        fun withSource(source: String): Builder {
            this.source = source
            return this
        }

        /**
         * 新装ID
         */
        fun withAvatarWidgetId(avatarWidgetId: String?): Builder {
            this.avatarWidgetId = avatarWidgetId
            return this
        }

        fun build(): DressUpMallOpenParam {
            return DressUpMallOpenParam(this)
        }
    }
}
