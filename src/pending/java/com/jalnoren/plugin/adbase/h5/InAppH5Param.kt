package com.jalnoren.plugin.adbase.h5

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 应用内H5参数。
 */
@Parcelize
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

    /**
     * Every field has a default, so an empty instance is landscape, shows a title, and has an
     * empty title and url.
     */
    companion object {

        /**
         * 参数的Key
         */
        const val KEY = "InAppH5Param_Key"

    }

}
