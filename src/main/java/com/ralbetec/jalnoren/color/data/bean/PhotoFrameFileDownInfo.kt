/*
 * Records one frame file's download: url, local path, downloaded and total sizes, state and error.
 */
package com.ralbetec.jalnoren.color.data.bean

data class PhotoFrameFileDownInfo(
    val name: String,
    val url: String,
    val path: String,
    val downSize: Long,
    val totalSize: Long,
    val downState: Int,
    val errorMsg: String? = null
)
