/*
 * Holds one page of community paints; paintList is an empty list when constructed without one.
 */
package com.ralbetec.jalnoren.color.api.resp

import androidx.annotation.Keep
import com.ralbetec.jalnoren.color.data.bean.CommunityPublishPaintBean

@Keep
class ColorCommunityPageDataResp(
    val paintList: List<CommunityPublishPaintBean> = listOf()
)
