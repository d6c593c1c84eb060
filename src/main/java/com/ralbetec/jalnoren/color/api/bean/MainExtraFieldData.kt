/*
 * Holds an item's price info, cover URL and file list, and works out a theme version from the JSON
 * text in description.
 */
package com.ralbetec.jalnoren.color.api.bean

import androidx.annotation.Keep
import com.jalnoren.utils.KidsGsonUtil
import com.google.gson.reflect.TypeToken

/**
 * @Desc  壁纸
 */
@Keep
class MainExtraFieldData {

    private var description: String? = null

    @Transient
    private var descriptionData: DescriptionData? = null

    val priceInfo: PriceInfo? = null
    var coverDynamicUrl: String = ""
    val fileUrlData: List<FileUrlData> = emptyList()

    fun getThemeVersion(): Int {
        if (description.isNullOrEmpty()) {
            return DEFAULT_VERSION
        }

        // description 为 JSON 文本，首次访问时解析并缓存
        if (descriptionData == null) {
            descriptionData = description.takeIf { !it.isNullOrEmpty() }?.let {
                KidsGsonUtil.fromJson<DescriptionData>(it, object : TypeToken<DescriptionData>() {}.type)
            }
        }

        // When the version key is absent, the parsed object keeps its initializer value 0, not
        // 1000. For example, {"version":1200} gives 1200. A null parse gives 1000 and is tried
        // again on the next call.
        return descriptionData?.version ?: DEFAULT_VERSION
    }


    @Keep
    class DescriptionData {
        var version: Int = 0
    }


    companion object {
        const val DEFAULT_VERSION = 1000
    }


}
