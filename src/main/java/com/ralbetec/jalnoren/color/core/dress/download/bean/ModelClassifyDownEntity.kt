/*
 * Room row for one classify file download, unique by downUrl, with its state, progress, path,
 * sizes and MD5.
 */
package com.ralbetec.jalnoren.color.core.dress.download.bean

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * 原画类型下载数据模型
 */
@Entity(
    tableName = "model_classify",
    indices = [
        Index("downUrl", unique = true)
    ]
)
data class ModelClassifyDownEntity(
    val classifyId: String,
    val name: String,
    val modelId: String,
    val downUrl: String,
    val downState: Int,
    val downProgress: Long,
    val downPath: String,
    val downSize: Long,
    val fileSize: Long,
    val fileMd5: String
) {
    /**
     * Stays null until Room assigns an id on insert.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Long? = null

    /**
     * Returns true only when downState is exactly 4.
     */
    fun isSuccess(): Boolean {
        return downState == 4
    }
}
