/*
 * Holds a batch of community paints, read from the paints field.
 */
package com.ralbetec.jalnoren.color.api.resp

import androidx.annotation.Keep
import com.ralbetec.jalnoren.color.data.bean.CommunityPublishPaintBean

@Keep
class ColorCommunityBatchDataResp(
    val paints: List<CommunityPublishPaintBean>
)
