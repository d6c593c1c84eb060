/*
 * Request body that identifies one published creation by its publishID string.
 */
package com.ralbetec.jalnoren.color.api.req

import androidx.annotation.Keep

@Keep
data class CreationDeleteReq(
    val publishID: String
)
