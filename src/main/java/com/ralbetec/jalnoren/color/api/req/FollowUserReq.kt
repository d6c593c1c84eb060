/*
 * Request body that carries the integer ID of the user to follow.
 */
package com.ralbetec.jalnoren.color.api.req

import androidx.annotation.Keep

@Keep
data class FollowUserReq(
    val followUserID: Int
)
