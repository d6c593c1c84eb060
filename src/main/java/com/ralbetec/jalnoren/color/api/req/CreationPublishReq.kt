/*
 * Publish request for one paint, carrying nickname, headerID, category, cover URL and size, and
 * duration.
 */
package com.ralbetec.jalnoren.color.api.req

import androidx.annotation.Keep

/**
 * This is a plain class rather than a data class, so equals compares references, and diyType
 * defaults to 0.
 */
@Keep
class CreationPublishReq(

    val nickName: String,

    val headerID: Int,

    val categoryType: Int,

    val paintID: String,

    val coverUrl: String,

    val coverWidth: Int,

    val coverHeight: Int,

    val duration: Int,

    val diyType: Int = 0

)
