/*
 * A display model for one user in search results, built from a UserInfoResp by of(). The nickname
 * and the "User ID:" line are prepared as styled text. Either one is colored when it equals the
 * search keyword. headerID is mapped to an AvatarDataEnum, and the adapter binds these fields as
 * they are.
 */
package com.ralbetec.jalnoren.color.ui.activity.search.adapter

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import com.ralbetec.jalnoren.color.api.resp.UserInfoResp
import com.ralbetec.jalnoren.color.constant.AvatarDataEnum

data class SearchUserItem(
    val avatar: AvatarDataEnum,
    val nickname: CharSequence,
    val userId: Int,
    val userIdString: CharSequence,
    val openId: String,
    val pendantID: String?
) {
    companion object {
        fun of(userInfo: UserInfoResp, keyword: String): SearchUserItem {
            val nickText = SpannableStringBuilder()
                .apply {
                    append(userInfo.nickName)
                    // Highlighting needs exact equality. Keyword "Ann" colors nickname "Ann" over
                    // 0..3, but "Anna" gets no span at all.
                    if (keyword == userInfo.nickName) {
                        setSpan(
                            ForegroundColorSpan(Color.parseColor("#FFFF5D5E")),
                            0,
                            keyword.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                }.let {
                    // Copied into an immutable SpannedString, so the stored text cannot be changed
                    // after it is built.
                    SpannedString(it)
                }
            val userIdTextStart = "User ID:"
            val userIdText = SpannableStringBuilder()
                .apply {
                    append(userIdTextStart)
                    append(userInfo.userID.toString())
                    // The span is offset past the prefix. For userID 1234 and keyword "1234", the
                    // text is "User ID:1234", startIndex is 8 and the span covers 8..12.
                    val startIndex = userIdTextStart.length
                    if (keyword == userInfo.userID.toString()) {
                        setSpan(
                            ForegroundColorSpan(Color.parseColor("#FFFF5D5E")),
                            startIndex,
                            startIndex + keyword.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                }.let {
                    SpannedString(it)
                }
            return SearchUserItem(
                avatar = AvatarDataEnum.getAvatarData(userInfo.headerID),
                nickname = nickText,
                userId = userInfo.userID,
                userIdString = userIdText,
                openId = userInfo.deviceID,
                pendantID = userInfo.pendantID
            )
        }
    }
}
