package com.ralbetec.jalnoren.color.data.data

import androidx.annotation.Keep

/**
 * 描述：搜索记录
 */
@Keep
data class SearchHistoryData(val keyword: String, val time: Long)
