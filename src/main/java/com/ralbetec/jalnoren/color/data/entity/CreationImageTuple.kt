/*
 * Pairs a creation's id with its local image, as in creations columns.
 */
package com.ralbetec.jalnoren.color.data.entity

import androidx.annotation.Keep

@Keep
data class CreationImageTuple(
    val creationId: String,
    val localImage: String
)
