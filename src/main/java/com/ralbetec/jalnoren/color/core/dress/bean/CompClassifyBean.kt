/*
 * Holds one nullable download URL, null until it is set.
 */
package com.ralbetec.jalnoren.color.core.dress.bean

import androidx.annotation.Keep

/**
 * 换装组件分类的下载信息，url 带版本查询参数
 */
@Keep
class CompClassifyBean {
    var url: String? = null
}
