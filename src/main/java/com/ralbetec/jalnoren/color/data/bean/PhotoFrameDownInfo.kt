/*
 * Holds the download status of one photo frame: a state code, a progress value and an optional
 * error message; the state starts as UN_DOWN.
 */
package com.ralbetec.jalnoren.color.data.bean

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

data class PhotoFrameDownInfo(
    val name: String,
    @DownState val state: Int = UN_DOWN,
    val progress: Int = 0,
    val errorMsg: String? = null
) {

    companion object {
        const val UN_DOWN = 0
        const val DOWNING = 1
        const val SUCCESS = 2
        const val FAIL = 3
        const val INSTALL = 5
    }

    /**
     * Lint only accepts these five constants for values annotated with DownState.
     */
    @IntDef(UN_DOWN, DOWNING, SUCCESS, FAIL, INSTALL)
    @Retention(AnnotationRetention.RUNTIME)
    annotation class DownState
}
