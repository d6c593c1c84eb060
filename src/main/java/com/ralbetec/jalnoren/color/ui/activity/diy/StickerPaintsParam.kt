/*
 * Passes a page-origin label between screens as a Parcelable. It is created through the Builder,
 * rebuilt from a Parcel by the CREATOR companion, or looked up by parse under this class's full
 * name. writeToParcel and the Parcel constructor must read and write the one field in the same
 * order.
 */
package com.ralbetec.jalnoren.color.ui.activity.diy

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

class StickerPaintsParam : Parcelable {

    val pageFrom: String

    constructor(builder: Builder) {
        this.pageFrom = builder.pageFrom
    }

    constructor(parcel: Parcel) {
        // A null string from the parcel falls back to the same default the Builder uses.
        pageFrom = parcel.readString() ?: "未知"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(pageFrom)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Builder {
        var pageFrom: String = "未知"
            private set

        fun witPageFrom(pageFrom: String): Builder {
            this.pageFrom = pageFrom
            return this
        }

        fun build(): StickerPaintsParam {
            return StickerPaintsParam(this)
        }
    }

    companion object CREATOR : Parcelable.Creator<StickerPaintsParam> {
        fun newBuilder(): Builder {
            return Builder()
        }

        /**
         * Saved state wins over the intent: when savedInstanceState is non-null, only that bundle
         * is searched, even if it lacks the key.
         */
        fun parse(intent: Intent, savedInstanceState: Bundle?): StickerPaintsParam {
            val bundle = savedInstanceState ?: intent.extras
            val builder = newBuilder()
            // Sets the class loader so the bundle can unparcel this app's own class.
            bundle?.classLoader = StickerPaintsParam::class.java.classLoader
            // API 33+ offers the type-safe lookup
            val param = if (Build.VERSION.SDK_INT >= 33) {
                bundle?.getParcelable(StickerPaintsParam::class.java.name, StickerPaintsParam::class.java)
            } else {
                bundle?.getParcelable<StickerPaintsParam>(StickerPaintsParam::class.java.name)
            }
            // With no bundle or no stored value, returns a default-built instance, never null.
            return param ?: builder.build()
        }

        override fun createFromParcel(parcel: Parcel): StickerPaintsParam {
            return StickerPaintsParam(parcel)
        }

        override fun newArray(size: Int): Array<StickerPaintsParam?> {
            return arrayOfNulls(size)
        }
    }
}
