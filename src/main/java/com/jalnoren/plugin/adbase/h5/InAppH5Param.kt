/*
 * Carries the title, URL and two display switches for an in-app H5 page, and flattens them into a
 * Parcel so they can travel under KEY, for example inside an Intent.
 */
package com.jalnoren.plugin.adbase.h5

import android.os.Parcel
import android.os.Parcelable

/**
 * 应用内H5参数。
 */
data class InAppH5Param(
    /**
     * 标题
     */
    val title: String = "",
    /**
     * 加载的Url
     */
    val openUrl: String = "",
    /**
     * 方向控制，是否为横屏
     */
    val isLandscape: Boolean = true,
    /**
     * 标题控制，是否显示标题
     */
    val isShowTitle: Boolean = true
) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * Field order here must match the reads in createFromParcel, and the booleans travel as 1 or
     * 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(openUrl)
        dest.writeInt(if (isLandscape) 1 else 0)
        dest.writeInt(if (isShowTitle) 1 else 0)
    }

    companion object {

        /**
         * 参数的Key
         */
        const val KEY = "InAppH5Param_Key"

        @JvmField
        val CREATOR = object : Parcelable.Creator<InAppH5Param> {
            // Values are read back in write order, so a null string becomes empty and any int
            // other than 1 reads as false.
            override fun createFromParcel(source: Parcel) = InAppH5Param(
                source.readString() ?: "", source.readString() ?: "", source.readInt() == 1, source.readInt() == 1
            )

            override fun newArray(size: Int) = arrayOfNulls<InAppH5Param>(size)
        }

    }

}
