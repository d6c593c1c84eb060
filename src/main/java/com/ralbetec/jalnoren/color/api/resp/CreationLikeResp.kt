/*
 * Carries the like count returned for a creation.
 */
package com.ralbetec.jalnoren.color.api.resp

import androidx.annotation.Keep

@Keep
data class CreationLikeResp(
    val likeNum: Long
)
