/*
 * Plain request payload for publishing a creation: author nickname and header id, category, paint
 * id, and cover URL with its width and height.
 */
package com.jalnoren.ralbetec.jalnoren.color.api.req

import androidx.annotation.Keep

@Keep
class CreationPublishReq(
    val nickName: String,
    val headerID: Int,
    val categoryType: Int,
    val paintID: String,
    val coverUrl: String,
    val coverWidth: Int,
    val coverHeight: Int,
)
