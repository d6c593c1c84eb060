/*
 * User-info update that always sends headerID and nickName, while the rights lists, pendantId and
 * pendantExpireSeconds may be null.
 */
package com.ralbetec.jalnoren.color.api.req

import androidx.annotation.Keep

@Keep
data class UserInfoReq(

    val headerID: Int,

    val nickName: String,

    val addAppRights: List<String>?,

    val reduceAppRights: List<String>?,

    val pendantId: String?,

    val pendantExpireSeconds: Long?

)
