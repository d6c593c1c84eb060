/*
 * Like request for a publishID that carries the liker's nickName and headerID, with source
 * defaulting to 0.
 */
package com.ralbetec.jalnoren.color.api.req

import androidx.annotation.Keep

@Keep
data class CreationLikeReq(

    val publishID: String,

    val nickName: String,

    val headerID: Int,

    val source: Int = 0

)
