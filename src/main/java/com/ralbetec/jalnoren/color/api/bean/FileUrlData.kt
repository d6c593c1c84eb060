package com.ralbetec.jalnoren.color.api.bean

import androidx.annotation.Keep

/**
 * 主题资源包下载地址（fieldData.fileUrlData 的条目）
 */
@Keep
data class FileUrlData(
    @JvmField var fileUrl: String? = null,
    @JvmField var cloudID: Long = 0,
    @JvmField var fileSize: String? = null,
    @JvmField var fileMD5: String? = null,
)
